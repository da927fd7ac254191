/*
 * Drives feedback uploads end to end against a local stub server. As items() reads the stub's
 * output, every received item is one JSON line in a temporary file. Each test starts the app with
 * a device id set and points the app at the stub through a system property. It then triggers
 * feedback through real screens and runs the queued feedback service by hand, because Robolectric
 * only records started services. One test expects a single multipart upload of a user's answer.
 * The other expects automatic camera items to be batched, kept after a failed send, and sent
 * form-encoded once the activity stops.
 */
package com.microblink.photomath.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.main.MainActivity;
import com.microblink.photomath.main.camera.CameraFragment;
import com.microblink.photomath.main.camera.view.ResultView;
import com.microblink.photomath.main.camera.view.ResultViewPager;
import com.microblink.photomath.steps.StepsActivity;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.view.recognition.FrameRecognizer;
import com.microblink.view.recognition.RecognitionType;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.stubs.feedback.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackServiceTest {

    /**
     * TemporaryFolder gives each test a fresh file and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File received;
    private FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        // A device has an id; Robolectric's has none until one is set, and the app reads it when it starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5f3a9c0e12ab34cd");
        // Robolectric has already created the application before this method runs, so onCreate is
        // called again to start it over with the id in place.
        RuntimeEnvironment.getApplication().onCreate();
        received = folder.newFile("feedback.jsonl");
        // Port 0 asks for any free port; getPort then reports the port chosen, which the second
        // test reuses to restart the server.
        startServerOn(0);
    }

    private void startServerOn(int port) throws Exception {
        server = new FeedbackServer(port, received);
        server.start();
        // The property is set after start so that the URL carries the port actually bound.
        System.setProperty("photomath.feedback.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps one test's server address out of the next test.
        System.clearProperty("photomath.feedback.url");
    }

    private List<Map<String, String>> items() throws Exception {
        List<Map<String, String>> items = new ArrayList<>();
        for (String line : Files.readAllLines(received.toPath(), StandardCharsets.UTF_8)) {
            // Each line is one JSON object, and all of its values are read as strings.
            items.add(new Gson().<Map<String, String>>fromJson(line, new TypeToken<Map<String, String>>() {}.getType()));
        }
        return items;
    }

    /** Runs the feedback service on the next intent the app started for it. */
    private static void runService() {
        // Each call consumes one recorded start, so calls pair one to one with the app's service
        // starts; the test fails if none was queued.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        // create followed by handleIntent runs the service's intent handling on the test thread,
        // before this method returns.
        Robolectric.buildIntentService(FeedbackService.class, intent).create().handleIntent();
    }

    private static PhotoMathResult solve(String infix) {
        // The infix text is converted to the solver's prefix form before solving.
        return PhotoMath.getSolver().solveExpression(PhotoMath.getSolver().convertInfixToPrefix(infix));
    }

    @Test
    public void helpfulAnswerOnStepsArrivesAsOneMultipartUpload() throws Exception {
        Intent intent = new Intent().putExtra("result", solve("4x=2"));
        StepsActivity steps;
        String prompt;
        // The steps screen chooses its prompt on its own, so the activity is rebuilt until it
        // shows the helpful question.
        do {
            steps = Robolectric.buildActivity(StepsActivity.class, intent).setup().get();
            prompt = ((android.widget.TextView) steps.findViewById(R.id.steps_prompt_text)).getText().toString();
        } while (!prompt.equals(steps.getString(R.string.prompt_helpful)));
        steps.findViewById(R.id.steps_prompt_text).performClick();
        // Advancing the clock by a second runs whatever the tap posted with a delay before the
        // answer button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View yes = steps.findViewById(R.id.steps_prompt_button_right);
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runService();

        List<Map<String, String>> items = items();
        assertEquals(1, items.size());
        Map<String, String> item = items.get(0);
        assertEquals("multipart", item.get("encoding"));
        // 4x=2 arrives in prefix form, and its solution is x = 2 / 4 = 0.5.
        assertEquals("equals(muli(const(4);var(x));const(2))", item.get("expression"));
        assertEquals("x=0.5", item.get("solution"));
        assertEquals("USER", item.get("source"));
        assertEquals("STEPS", item.get("screen"));
        assertEquals("HELPFUL", item.get("satisfaction"));
        assertEquals("ANDROID", item.get("platform"));
    }

    /** The camera tab shows a scanned result, which queues its automatic feedback. */
    private static void scan(MainActivity main, String expression) throws Exception {
        CameraFragment camera = (CameraFragment) main.getSupportFragmentManager().findFragmentByTag("camera");
        camera.onScanningDone(new RecognitionResults(
                new FrameRecognizer().recognize(main, expression), RecognitionType.SUCCESSFUL));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraResultsArriveInAFormEncodedBatchWhenTheAppLeavesWithOpenedStepsMarked() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Service starts queued while the main screen was set up are dropped, so the next
        // runService handles the scan's upload.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        int port = server.getPort();
        // With the server down, the first upload fails.
        server.stop();
        // the first batched item is sent at once; that upload fails and the batch keeps it
        scan(main, "add(const(7);const(8))");
        runService();
        assertTrue(items().isEmpty());

        startServerOn(port);
        // the next one waits for the batch's time, and its answer is tapped to open the steps
        scan(main, "mul(const(2);const(9))");
        runService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ResultViewPager pager = (ResultViewPager) main.findViewById(R.id.results_view);
        ((ResultView) pager.findViewWithTag(pager.getCurrentItem())).resultButton.performClick();
        runService();
        // Still empty: the second item waits for the batch, and opening the steps sends nothing by
        // itself.
        assertTrue(items().isEmpty());

        // Pausing and stopping the activity flushes the batch.
        controller.pause().stop();
        runService();
        Map<String, String> exposures = new HashMap<>();
        for (Map<String, String> item : items()) {
            assertEquals("form", item.get("encoding"));
            assertEquals("AUTOMATIC", item.get("source"));
            assertEquals("CAMERA", item.get("screen"));
            // Items are keyed by expression, so the order in which they arrive does not matter.
            exposures.put(item.get("expression"), item.get("exposure"));
        }
        assertEquals(2, exposures.size());
        assertEquals("BASIC", exposures.get("add(const(7);const(8))"));
        // The first item, whose upload failed, keeps the BASIC exposure; the second, whose steps
        // were opened, is marked STEPS.
        assertEquals("STEPS", exposures.get("mul(const(2);const(9))"));
    }
}
