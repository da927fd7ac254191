/*
 * Drives the camera screen of the main activity under Robolectric with a faked camera and granted
 * permission, then calls the fragment found by the "camera" tag directly and checks the views and
 * history that result. The setup method runs before each test and builds a fresh activity. Tests
 * that trigger posted work idle the main looper before they assert. Scan results go into a shared
 * history instance whose size is read before and after, so the checks hold whatever earlier
 * entries it already holds.
 */
package com.microblink.photomath.main.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;

import com.microblink.photomath.R;
import com.microblink.photomath.main.MainActivity;
import com.microblink.photomath.main.camera.view.ResultView;
import com.microblink.photomath.main.camera.view.ResultViewPager;
import com.microblink.photomath.steps.StepsActivity;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.secured.EditorHost;
import com.microblink.view.recognition.FrameRecognizer;
import com.microblink.view.recognition.RecognitionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFragmentTest {

    private MainActivity main;

    @Before
    public void startTheAppWithACamera() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Both camera features are declared on the shadow package manager and the camera
        // permission is granted before the activity is built, so the fragment sees a device with a
        // camera when it is created.
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper runs work posted during setup, so views and fragments exist
        // before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CameraFragment camera() {
        // Returns null if no fragment was added under that tag, and a test then fails on the
        // callback call.
        return (CameraFragment) main.getSupportFragmentManager().findFragmentByTag("camera");
    }

    @Test
    public void refusedLicenceShowsTheNotSupportedOverlay() {
        // With camera features and permission both granted in setup, the asserts expect the
        // not-supported button to exist and the permission button not to.
        assertNotNull(main.findViewById(R.id.camera_not_supported_button));
        assertNull(main.findViewById(R.id.camera_ask_permission_button));
    }

    @Test
    public void deniedCameraShowsThePermissionOverlay() {
        camera().onCameraPermissionDenied();
        assertNotNull(main.findViewById(R.id.camera_ask_permission_button));
    }

    @Test
    public void scannedExpressionBecomesAResultPageAndItsAnswerOpensTheSteps() throws Exception {
        // The size is read first because the history is a shared instance. The new entry is
        // expected at index 0 and its page under the old size as tag.
        int history = EditorHost.getInstance().getSize();
        camera().onScanningDone(new RecognitionResults(
                new FrameRecognizer().recognize(main, "sub(const(9);const(4))"), RecognitionType.SUCCESSFUL));
        // One second of fake time lets delayed work run, so the history and the result pager are
        // updated before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(history + 1, EditorHost.getInstance().getSize());
        assertEquals("sub(const(9);const(4))", EditorHost.getInstance().getEntry(0).getResult().getExtractorTreeString());
        // Pages are tagged by position, so with n entries before the scan the new page is found
        // under tag n.
        ResultView page = (ResultView) main.findViewById(R.id.results_view).findViewWithTag(history);
        assertNotNull(page);
        // Clears any activity start queued earlier, so the next read sees only the one started by
        // the click.
        shadowOf(main).getNextStartedActivity();
        page.resultButton.performClick();
        Intent steps = shadowOf(main).getNextStartedActivity();
        assertEquals(StepsActivity.class.getName(), steps.getComponent().getClassName());
    }

    @Test
    public void invalidRecognitionIsNotShown() throws Exception {
        int history = EditorHost.getInstance().getSize();
        camera().onScanningDone(new RecognitionResults(
                new FrameRecognizer().recognize(main, "not an expression"), RecognitionType.SUCCESSFUL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(history, EditorHost.getInstance().getSize());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void resultPagerFillsTheSpaceBelowTheScanningRegionLessItsPadding() {
        ResultViewPager pager = (ResultViewPager) main.findViewById(R.id.results_view);
        Rect visible = new Rect();
        pager.getGlobalVisibleRect(visible);
        // The region ends 300 px above the pager's visible bottom, so the pager is expected to
        // take those 300 px less its padding, 284 px.
        pager.setScanningRegion(new Rect(0, 0, visible.right, visible.bottom - 300));
        // 8dp of padding is 16 pixels on this screen
        assertEquals(300 - 16, pager.getLayoutParams().height);
    }
}
