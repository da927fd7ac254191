/*
 * Checks the first-start introduction. The main screen opens it while onboarding is unseen.
 * Closing it marks onboarding as seen, so a later start opens nothing. Its demo plays its scans on
 * a timer, then shows its closing buttons and saves its problems to the history. Every tap idles
 * the main looper, and the demo is advanced by moving Robolectric's clock in three-second steps.
 */
package com.microblink.photomath.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.main.MainActivity;
import com.microblink.photomath.main.camera.view.ResultViewPager;
import com.microblink.secured.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroductionActivityTest {

    /** Taps a button; the click's debouncing lets the next tap through once the looper has run. */
    private static void tap(IntroductionActivity intro, int id) {
        intro.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric records started activities instead of launching them, so the intent is taken
     * from the main screen, checked to target the introduction, and built by hand.
     */
    private static IntroductionActivity openFromFirstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        return Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
    }

    @Test
    public void firstStartOpensTheIntroductionAndFinishingItIsRemembered() {
        // Each test begins with fresh app state, so onboarding is still pending here.
        assertTrue(PhotoMath.shouldShowOnboarding());
        IntroductionActivity intro = openFromFirstStart();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_welcome).getVisibility());
        tap(intro, R.id.intro_close_button);
        assertTrue(intro.isFinishing());
        assertFalse(PhotoMath.shouldShowOnboarding());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With onboarding seen, the new main screen starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void demoShowsTheFormulasResultsAndEndsWithItsButtons() {
        // The history singleton is reset through its static field so that entries left in this
        // process by other tests don't count in the size check below.
        ReflectionHelpers.setStaticField(EditorHost.class, "instance", null);
        IntroductionActivity intro = openFromFirstStart();
        tap(intro, R.id.intro_welcome_begin);
        assertEquals(View.GONE, intro.findViewById(R.id.intro_welcome).getVisibility());
        // Four jumps of three seconds, twelve seconds in all, let the demo's timed steps run to
        // their end.
        for (int step = 0; step < 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        ResultViewPager pager = (ResultViewPager) intro.findViewById(R.id.results_view);
        // two of the sheet's three formulas have expressions; the empty page for the next scan follows them
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_buttons_container).getVisibility());
        tap(intro, R.id.intro_get_started_button);
        assertTrue(intro.isFinishing());
        // the demo's two problems are now in the history, the last one first
        EditorHost history = EditorHost.getInstance();
        assertEquals(2, history.getSize());
        // Entries are compared by the prefix tree string of their result.
        assertEquals("equals(mul(pow(const(3);const(2));bracket(sub(var(x);const(4))));mul(const(4);bracket(sub(const(8);const(6)))))",
                history.getEntry(0).getResult().getExtractorTreeString());
        assertEquals("add(const(1);mul(frac(const(2);const(3));const(9)))",
                history.getEntry(1).getResult().getExtractorTreeString());
    }
}
