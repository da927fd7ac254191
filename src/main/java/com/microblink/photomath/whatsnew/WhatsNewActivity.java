/*
 * Shows a three-page introduction in a ViewPager, with skip, next and done buttons that swap by
 * fading as pages change, and a progress bar that follows the pager. The pager adapter builds one
 * fragment per entry of PAGE_LAYOUTS and passes the layout id in the fragment's arguments. The
 * skip and done buttons close the activity through finish(), and back reaches it through
 * super.onBackPressed(). finish() logs a skip or done event from the skipped flag, marks the
 * introduction as seen and returns RESULT_OK. When the activity was started for a result,
 * selecting page index 2 also solves a fixed expression and hands the result to EditorHost.
 */
package com.microblink.photomath.whatsnew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.whatsnew.views.WhatsNewProgressBar;
import com.microblink.secured.AnalyticsTracker;
import com.microblink.secured.EditorHost;

public class WhatsNewActivity extends AppCompatActivity {

    /**
     * Page layouts in display order. The length of this array sets the adapter's page count and
     * the last-page index tested in onPageSelected.
     */
    @LayoutRes
    static int[] PAGE_LAYOUTS = new int[]{R.layout.whatsnew_page_one, R.layout.whatsnew_page_two, R.layout.whatsnew_page_three};

    private Button skipButton;
    private Button doneButton;
    private ImageButton nextButton;
    private WhatsNewProgressBar progressBar;

    private ViewPager pager;
    private WhatsNewPagerAdapter pagerAdapter;

    /**
     * Read by finish() to choose the skip or done analytics label. The skip button sets it to
     * true, the done button sets it to false, and onBackPressed derives it from reachedLastPage.
     */
    private boolean skipped;
    /**
     * Set to true the first time page index 2 is selected and never reset, so pressing back after
     * that counts as done rather than skip.
     */
    private boolean reachedLastPage;

    @ColorInt
    final int[] COLORS = {Color.parseColor("#F44336"), Color.parseColor("#2196F3"), Color.parseColor("#8BC34A")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsnew_fragment);

        pager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        pagerAdapter = new WhatsNewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        progressBar = (WhatsNewProgressBar) findViewById(R.id.whatsnew_progressbar);
        // The progress bar adds its own page-change listener here, separate from the button
        // listener added below.
        progressBar.attachToPager(pager);

        skipButton = (Button) findViewById(R.id.whatsnew_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipped = true;
                finish();
            }
        });

        nextButton = (ImageButton) findViewById(R.id.whatsnew_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        doneButton = (Button) findViewById(R.id.whatsnew_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipped = false;
                finish();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the last page (index 2 with three layouts), skip and next fade out and done
                // fades in; on any other page the reverse happens. Buttons are set INVISIBLE only
                // in the fade-out end listeners, so a fading button can still take clicks for the
                // 200 ms fade.
                if (position == PAGE_LAYOUTS.length - 1) {
                    skipButton.animate()
                            .alpha(0)
                            .setDuration(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    skipButton.setVisibility(View.INVISIBLE);
                                }
                            })
                            .start();
                    nextButton.animate()
                            .alpha(0)
                            .setDuration(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    nextButton.setVisibility(View.INVISIBLE);
                                }
                            })
                            .start();
                    // Done is made visible before its alpha animation so the fade-in can be seen.
                    // setListener(null) removes the fade-out listener the same view animator may
                    // still hold, which would otherwise hide the button when this fade-in ends.
                    doneButton.setVisibility(View.VISIBLE);
                    doneButton.animate()
                            .alpha(1)
                            .setDuration(200)
                            .setListener(null)
                            .start();
                } else {
                    doneButton.animate()
                            .alpha(0)
                            .setDuration(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    doneButton.setVisibility(View.INVISIBLE);
                                }
                            })
                            .start();
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.animate()
                            .alpha(1)
                            .setDuration(200)
                            .setListener(null)
                            .start();
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.animate()
                            .alpha(1)
                            .setDuration(200)
                            .setListener(null)
                            .start();
                }
                // when started for a result, hand a sample solution to the editor
                if (position == 2 && getCallingActivity() != null) {
                    String expression1 = "add(const(1);mul(frac(const(2);const(3));const(9)))";
                    EditorHost.getInstance().addAndSave(PhotoMath.getSolver().solveExpression(expression1));
                } else if (position == 3 && getCallingActivity() != null) {
                    String expression2 = "equals(mul(pow(const(3);const(2));bracket(sub(var(x);const(4))));mul(const(4);bracket(sub(const(8);const(6)))))";
                    EditorHost.getInstance().addAndSave(PhotoMath.getSolver().solveExpression(expression2));
                }
                // With three layouts, index 2 is the last page, so this records that the user
                // reached the end.
                if (position == 2) {
                    reachedLastPage = true;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreen(AnalyticsTracker.ScreenName.SCREEN_WHATS_NEW);
    }

    @Override
    public void onBackPressed() {
        // Back before reaching page 2 counts as a skip, and back after it counts as done.
        // super.onBackPressed() ends in finish(), where the label is logged.
        skipped = !reachedLastPage;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Skip, done and back all pass through here, so every way of closing the activity logs one
        // of the two labels.
        AnalyticsTracker.trackEvent(
                AnalyticsTracker.EventCategory.CATEGORY_APP,
                AnalyticsTracker.EventAction.ACTION_BUTTON,
                skipped ? AnalyticsTracker.EventLabel.LABEL_WHATS_NEW_SKIP : AnalyticsTracker.EventLabel.LABEL_WHATS_NEW_DONE);

        // The introduction is marked seen and RESULT_OK is returned whether the user skipped or
        // finished.
        PhotoMath.setWhatsNewSeen();
        setResult(RESULT_OK);
        super.finish();
    }

    private static class WhatsNewPagerAdapter extends FragmentPagerAdapter {

        public WhatsNewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The layout id goes in the arguments bundle under "layoutId", which WhatsNewPageFragment
         * reads back. Arguments are kept when the FragmentManager re-creates the fragment, unlike
         * constructor parameters.
         */
        private static Fragment createPageFragment(@LayoutRes int layoutId) {
            WhatsNewPageFragment f = new WhatsNewPageFragment();

            Bundle args = new Bundle();
            args.putInt("layoutId", layoutId);
            f.setArguments(args);
            return f;
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
         * position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return createPageFragment(PAGE_LAYOUTS[position]);
        }

        @Override
        public int getCount() {
            return PAGE_LAYOUTS.length;
        }
    }
}
