/*
 * Checks the main screen. The application and solver must be ready, and the screen must open with
 * its camera and editor tabs, camera selected. The drawer's items must start the about and help
 * screens, toggle remembering the last tab, and clear the history. The what's-new pager is walked
 * to its end and marked seen, and the selected tab must return on the next start unless
 * remembering is off. The help page must hide only when its main frame fails to load. Every start
 * goes through Robolectric's full activity setup, and started activities are read back from the
 * shadow instead of launched.
 */
package com.microblink.photomath.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.about.AboutActivity;
import com.microblink.photomath.feedback.FeedbackActivity;
import com.microblink.photomath.whatsnew.WhatsNewActivity;
import com.microblink.secured.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TabLayout tabs(MainActivity activity) {
        return (TabLayout) activity.findViewById(R.id.tablayout);
    }

    /**
     * Calls the navigation callback directly with the menu item, idles the looper so posted work
     * runs, and returns the next activity started, or null if there was none.
     */
    private static Intent clickDrawerItem(MainActivity activity, int itemId) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appStartsOnMainActivityWithBothTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PhotoMath);
        assertNotNull(PhotoMath.getSolver());
        MainActivity activity = start();
        TabLayout tabs = tabs(activity);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Camera", tabs.getTabAt(0).getText().toString());
        assertEquals("Editor", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = start();
        // Drops whatever start() queued at launch, such as the introduction on a first start, so
        // the next reads return the drawer's screens.
        shadowOf(activity).getNextStartedActivity();

        Intent about = clickDrawerItem(activity, R.id.drawer_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Building the about screen checks that it sets up from this intent without throwing.
        Robolectric.buildActivity(AboutActivity.class, about).setup();

        Intent help = clickDrawerItem(activity, R.id.drawer_help);
        assertEquals(FeedbackActivity.class.getName(), help.getComponent().getClassName());
        // The help item opens the FAQ rather than the form, so the form flag is absent.
        assertFalse(help.hasExtra("startWithForm"));
        FeedbackActivity faq = Robolectric.buildActivity(FeedbackActivity.class, help).setup().get();
        String url = shadowOf((WebView) faq.findViewById(R.id.feedback_webview)).getLastLoadedUrl();
        // The loaded URL must carry the user id in its query; the URL is also the failure message.
        assertTrue(url, url.contains("/faq?userId="));

        SwitchCompat remember = (SwitchCompat) ((NavigationView) activity.findViewById(R.id.navigation_view))
                .getMenu().findItem(R.id.drawer_remember_last_screen).getActionView();
        // Remembering the last tab is on by default, and the drawer click flips both the switch
        // and the stored setting.
        assertTrue(remember.isChecked());
        clickDrawerItem(activity, R.id.drawer_remember_last_screen);
        assertFalse(remember.isChecked());
        assertFalse(PhotoMath.isRememberLastFragment());

        // Here the expression is given directly in prefix form.
        EditorHost.getInstance().addAndSave(PhotoMath.getSolver().solveExpression("add(const(1);const(2))"));
        clickDrawerItem(activity, R.id.drawer_clear_history);
        assertTrue(EditorHost.getInstance().isEmpty());
    }

    @Test
    public void whatsNewWalksItsPagesAndIsSeen() {
        // an update: the introduction was seen before, this version's news were not
        RuntimeEnvironment.getApplication().getSharedPreferences("PhotoMathPrefs", 0).edit()
                .putBoolean("onboardingSeen", true).commit();
        assertTrue(PhotoMath.shouldShowWhatsNew());
        MainActivity main = start();
        // What's new is started for a result, so it is read from that queue rather than from the
        // plain one.
        Intent whatsNew = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());

        ActivityController<WhatsNewActivity> controller = Robolectric.buildActivity(WhatsNewActivity.class, whatsNew).setup();
        WhatsNewActivity activity = controller.get();
        View next = activity.findViewById(R.id.whatsnew_next);
        View done = activity.findViewById(R.id.whatsnew_done);
        // Two taps on next move from page 0 to page 2, each followed by 300 ms for the page change
        // to settle.
        for (int page = 1; page <= 2; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.whatsnew_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, done.getVisibility());
        // The third progress indicator is selected, matching page 2.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.whatsnew_progressbar)).getChildAt(2).isSelected());
        done.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PhotoMath.shouldShowWhatsNew());

        // Now that the news is seen, a new start launches nothing for a result.
        assertNull(shadowOf(start()).getNextStartedActivityForResult());
    }

    @Test
    public void rememberedTabComesBackOnTheNextStart() {
        MainActivity first = start();
        tabs(first).getTabAt(1).select();
        // The second start reads the tab the first start selected, Editor at position 1.
        assertEquals(1, tabs(start()).getSelectedTabPosition());

        PhotoMath.setRememberLastFragment(false);
        // With remembering off, a start falls back to Camera at position 0.
        assertEquals(0, tabs(start()).getSelectedTabPosition());
    }

    /** A request of the help page, for the page itself or for one of its parts. */
    private static WebResourceRequest request(final boolean mainFrame) {
        // Only getUrl and isForMainFrame depend on the kind of request; the other methods return
        // fixed values in case the client reads them.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(mainFrame ? "https://help.example/faq" : "https://help.example/logo.png");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void helpPageStaysShownWhenOnlyAPartOfItFailsToLoad() {
        FeedbackActivity faq = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView page = (WebView) faq.findViewById(R.id.feedback_webview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A host lookup failure for a sub-resource leaves the page visible.
        client.onReceivedError(page, request(false), error);
        assertEquals(View.VISIBLE, page.getVisibility());
        client.onReceivedError(page, request(true), error);
        // INVISIBLE rather than GONE, so the page keeps its space in the layout.
        assertEquals(View.INVISIBLE, page.getVisibility());
    }
}
