/*
 * Shows scan results as pages of a vertically mirrored pager whose adapter is always built from a
 * DataProvider given to setDataProvider, which must be called before insertResult or
 * notifyViewClicked. insertResult adds a result to the provider, corrects the current page, slides
 * the visible page out to the left, then jumps to the last page and fades the new ResultView's
 * primary and secondary views in with a stagger. setScanningRegion sets the pager's height from
 * the space between the given region and the pager's bottom, and onMeasure fits that height to the
 * current page. Touch handling, and so swiping, can be switched off with setCanBeSwipeable.
 */
package com.microblink.photomath.main.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.SmoothViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.microblink.photomath.R;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.DensityUtils;
import com.microblink.secured.Logger;
import com.microblink.secured.ResultPagerAdapter;
import com.microblink.secured.TransitionHelper;

public class ResultViewPager extends SmoothViewPager {

    /**
     * Reused buffer for the pager's global visible rectangle, so setScanningRegion allocates no
     * Rect per call.
     */
    private final Rect visibleRect = new Rect();

    /**
     * When false, both touch callbacks return false, so the pager neither intercepts nor handles
     * swipes.
     */
    private boolean swipeable = true;

    private DataProvider dataProvider;

    /**
     * Height cap in pixels from the resultPagerMaxHeight attribute; 0 means setScanningRegion
     * applies no cap.
     */
    private int maxHeight;

    public ResultViewPager(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ResultViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ResultViewPager);
        maxHeight = styledAttributes.getDimensionPixelSize(R.styleable.ResultViewPager_resultPagerMaxHeight, 0);
        styledAttributes.recycle();

        // Mirrors the whole pager vertically; showNewResult sets scaleY -1 on each new ResultView
        // so its content appears upright again.
        setScaleY(-1);

        // current View + offscreen pages
        setOffscreenPageLimit(1);
    }

    public void setDataProvider(DataProvider dataProvider, ResultView.ResultViewListener viewFactory) {
        this.dataProvider = dataProvider;
        // Calls super.setAdapter directly because this class's own setAdapter override only logs
        // an error and never installs an adapter.
        super.setAdapter(new ResultPagerAdapter(dataProvider, viewFactory));
    }

    public void setCanBeSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    /**
     * Example with max size 3: current page 2 and size 3 before adding means wasInRange is true,
     * the provider then reports full, so the pager steps back to page 1 before the old view is
     * animated out. If the current page was at or past the old size, wasInRange is false and the
     * pager jumps to the adapter's last page with a 0 ms exit animation.
     */
    public void insertResult(@NonNull final PhotoMathResult result) {
        if (dataProvider == null) {
            Logger.error(this, "Data provider must be set");
        }

        final boolean wasInRange = getCurrentItem() < dataProvider.getSize();

        // refresh data
        final boolean added = dataProvider.addResult(result);
        // The adapter must be refreshed before the page count is read and before setCurrentItem,
        // otherwise the new size is not yet visible to the pager.
        getAdapter().notifyDataSetChanged();

        final boolean full = dataProvider.getSize() == dataProvider.getMaxSize();
        if (!wasInRange) {
            setCurrentItem(getAdapter().getCount() - 1, false);
        } else if (full && getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, false);
        } else if (!full && !added) {
            setCurrentItem(getCurrentItem() - 1, false);
        }

        // animate out old result
        final View view = findViewWithTag(getCurrentItem());
        // Kept so restoreView can give the outgoing view its own alpha back, not a hardcoded 1.
        final float originalAlpha = view.getAlpha();
        final ViewPropertyAnimator viewAnimator = view.animate();
        viewAnimator
                .alpha(0f)
                .setDuration(wasInRange ? 200 : 0)
                .translationXBy(-getResources().getDisplayMetrics().widthPixels)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.cancel();
                        showNewResult();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        showNewResult();
                    }

                    // Runs once the exit animation ends or is cancelled, so the new page appears
                    // on either path.
                    void showNewResult() {
                        // The newest result is taken to be the provider's last position, so the
                        // pager jumps there without a swipe animation.
                        final int currentItem = dataProvider.getSize() - 1;
                        ResultViewPager.this.setCurrentItem(currentItem, false);
                        final ResultView newResult = (ResultView) findViewWithTag(getCurrentItem());
                        if (newResult == null) {
                            Logger.error(this, "New result shouldn't be null");
                        }

                        // animate in new result
                        newResult.setTranslationX(0f);
                        newResult.setScaleY(-1f);
                        newResult.setResult(result);
                        newResult.setVisibility(View.VISIBLE);
                        // Each part starts 20 dp higher, at 95% scale and fully transparent;
                        // translationYBy then moves it back down to its resting offset while scale
                        // returns to 1 and alpha to its value before the animation.
                        final float translateY = DensityUtils.dpToPx(20f);
                        newResult.primaryView.setScaleX(0.95f);
                        newResult.primaryView.setScaleY(0.95f);
                        newResult.primaryView.setTranslationY(-translateY);
                        final float primaryAlpha = newResult.primaryView.getAlpha();
                        newResult.primaryView.setAlpha(0f);
                        newResult.primaryView.animate()
                                .translationYBy(translateY)
                                .scaleX(1f)
                                .scaleY(1f)
                                .alpha(primaryAlpha)
                                .setDuration(200)
                                .setStartDelay(0)
                                .start();

                        newResult.secondaryView.setScaleX(0.95f);
                        newResult.secondaryView.setScaleY(0.95f);
                        newResult.secondaryView.setTranslationY(-translateY);
                        final float secondaryAlpha = newResult.secondaryView.getAlpha();
                        newResult.secondaryView.setAlpha(0f);
                        newResult.secondaryView.animate()
                                .translationYBy(translateY)
                                .scaleX(1f)
                                .scaleY(1f)
                                .alpha(secondaryAlpha)
                                .setDuration(200)
                                .setStartDelay(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animation.cancel();
                                        restoreView();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        // On cancel the two parts may be mid-fade, so their saved
                                        // alphas are restored directly.
                                        restoreView();
                                        newResult.primaryView.setAlpha(primaryAlpha);
                                        newResult.secondaryView.setAlpha(secondaryAlpha);
                                    }

                                    // Puts the outgoing page back to its original alpha and zero
                                    // offset so it looks normal when the pager shows it again.
                                    void restoreView() {
                                        view.setAlpha(originalAlpha);
                                        view.setTranslationX(0f);
                                    }
                                })
                                .start();
                    }
                });
        viewAnimator.start();
    }

    public void setScanningRegion(Rect visibleRect) {
        // Fills the reused rectangle with the pager's on-screen bounds, whose bottom is compared
        // with the region's bottom.
        getGlobalVisibleRect(this.visibleRect);

        // The cast requires the parent to supply FrameLayout.LayoutParams; other parents cause a
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int floor = Math.round(this.visibleRect.bottom - visibleRect.bottom);
        TransitionHelper.beginDelayedTransition(this);
        // Example: pager bottom 1800 px and region bottom 1000 px give 800; with maxHeight 600 the
        // height becomes 600, then the camera_result_padding dimension is subtracted.
        params.height = maxHeight > 0 ? Math.min(floor, maxHeight) : floor;
        // getDimension already returns pixels.
        params.height -= (int) getResources().getDimension(R.dimen.camera_result_padding);
        setLayoutParams(params);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int finalHeight = height;
        final View view = findViewWithTag(getCurrentItem());
        if (view != null) {
            final int viewHeight = view.getMeasuredHeight();
            // Clamps to the current page's height but never below half the offered height: with
            // 1000 px offered, a 300 px page gives 500, 700 gives 700 and 1200 gives 1000. With no
            // current page view the full offered height is kept.
            finalHeight = Math.max(Math.min(height, viewHeight), height / 2);
        }
        setMeasuredDimension(width, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void revertToPreviousPage() {
        getAdapter().notifyDataSetChanged();
        // With fewer than two pages the current page is left unchanged.
        if (getAdapter().getCount() >= 2) {
            setCurrentItem(getAdapter().getCount() - 2, false);
        }
    }

    public void notifyViewClicked(View targetView) {
        dataProvider.onViewClicked(this, targetView);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Adapters from outside are refused: the error is logged and super is never called.
        Logger.error(this, "This view pager has default view pager, please use it");
    }

    public interface DataProvider {

        PhotoMathResult getResult(int position);

        int getSize();

        int getMaxSize();

        /**
         * Returns whether the result was stored; insertResult steps back a page when it was not
         * and the provider is not full.
         */
        boolean addResult(PhotoMathResult result);

        void onViewClicked(ResultViewPager resultViewPager, View view);

    }

}
