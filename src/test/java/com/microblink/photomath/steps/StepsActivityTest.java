/*
 * Opens the steps screen with results from the shared solver and checks the rows it builds, the
 * navigation footer, the end-of-list nodes for unsupported and error cases, and the activities
 * started for editing and rating. Results travel in the intent extra "result", the same key found
 * on the intent the main activity's drawer starts. Clicks are followed by 600 ms of fake time
 * before alpha and enabled states are read. The navigation test shows the order the activity
 * keeps: clicking a step row enters step mode, the first back leaves step mode, and only a second
 * back finishes the activity.
 */
package com.microblink.photomath.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.main.MainActivity;
import com.microblink.photomath.steps.view.StepDescriptionView;
import com.microblink.photomath.steps.view.StepsPromptView;
import com.microblink.photomath.steps.view.nodes.StepNodeFirstView;
import com.microblink.photomath.steps.view.nodes.StepNodeLastView;
import com.microblink.photomath.steps.view.nodes.StepNodeMidView;
import com.microblink.results.photomath.PhotoMathResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepsActivityTest {

    private static ActivityController<StepsActivity> open(PhotoMathResult result) {
        // The result is passed as a parcelable extra under "result", and setup runs the activity
        // through create, start and resume.
        Intent intent = new Intent().putExtra("result", result);
        return Robolectric.buildActivity(StepsActivity.class, intent).setup();
    }

    private static PhotoMathResult solve(String infix) {
        // Infix text is first converted to prefix form, the form solveExpression is given
        // elsewhere in these tests.
        return PhotoMath.getSolver().solveExpression(PhotoMath.getSolver().convertInfixToPrefix(infix));
    }

    private static void click(View view) {
        view.performClick();
        // 600 ms of fake time lets work started by a click run before the test reads alpha or
        // enabled states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void solvedEquationShowsItsRows() {
        // For 5(x-1)=2x+3 the descriptions sit at indexes 1, 3 and 5, and the nodes at 2, 4 and 6.
        ViewGroup steps = (ViewGroup) open(solve("5(x-1)=2x+3")).get().findViewById(R.id.steps_container);
        // first, then description and node for each of the three steps; the decimal goes with the last node
        assertEquals(7, steps.getChildCount());
        assertTrue(steps.getChildAt(0) instanceof StepNodeFirstView);
        assertTrue(steps.getChildAt(1) instanceof StepDescriptionView);
        assertTrue(steps.getChildAt(2) instanceof StepNodeMidView);
        assertTrue(steps.getChildAt(6) instanceof StepNodeLastView);
        assertEquals(View.VISIBLE, steps.getChildAt(6).findViewById(R.id.steps_node_alt_holder).getVisibility());
    }

    @Test
    public void nextAndPreviousWalkTheStepsAndBackLeavesStepModeFirst() {
        ActivityController<StepsActivity> controller = open(solve("5(x-1)=2x+3"));
        StepsActivity activity = controller.get();
        ViewGroup steps = (ViewGroup) activity.findViewById(R.id.steps_container);
        View footer = activity.findViewById(R.id.steps_navigation_footer);
        View next = activity.findViewById(R.id.steps_navigation_footer_next_step);
        View previous = activity.findViewById(R.id.steps_navigation_footer_previous_step);
        // The footer stays hidden until a description row is clicked.
        assertEquals(View.GONE, footer.getVisibility());

        // Clicking the first description, at index 1, enters step mode on step one. Previous is
        // disabled, the focused row stays opaque, and the other descriptions, such as index 3, are
        // dimmed.
        click(steps.getChildAt(1));
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        assertEquals(1f, steps.getChildAt(1).getAlpha(), 0.01f);
        assertTrue(steps.getChildAt(3).getAlpha() < 1f);

        // Two clicks on next move from step one to step three at index 5, the last step, so next
        // is disabled and previous enabled.
        click(next);
        click(next);
        assertTrue(previous.isEnabled());
        assertFalse(next.isEnabled());
        assertEquals(1f, steps.getChildAt(5).getAlpha(), 0.01f);
        assertTrue(steps.getChildAt(1).getAlpha() < 1f);

        click(previous);
        assertTrue(next.isEnabled());
        assertEquals(1f, steps.getChildAt(3).getAlpha(), 0.01f);

        // The first back only leaves step mode and hides the footer, and the activity is not
        // finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, footer.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsupportedAndErrorStepsEndTheList() {
        // x^2=4 gives just two rows, the first node and an unsupported node. The class is matched
        // by its simple name, not by type.
        ViewGroup unsupported = (ViewGroup) open(solve("x^2=4")).get().findViewById(R.id.steps_container);
        assertEquals(2, unsupported.getChildCount());
        assertTrue(unsupported.getChildAt(1).getClass().getSimpleName().equals("StepNodeUnsupportedView"));

        // Division by zero makes an error node the last row.
        ViewGroup error = (ViewGroup) open(solve("1/(2-2)")).get().findViewById(R.id.steps_container);
        assertTrue(error.getChildAt(error.getChildCount() - 1).getClass().getSimpleName().equals("StepNodeErrorView"));
    }

    @Test
    public void drawerSampleStepsOpenTheScreenAndEditReturnsToTheEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains any start queued during the main activity's setup, so the next read is the one
        // the drawer item starts.
        shadowOf(main).getNextStartedActivity();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_sample_steps));
        Intent sample = shadowOf(main).getNextStartedActivity();
        assertEquals(StepsActivity.class.getName(), sample.getComponent().getClassName());

        // The sample's result is taken from the drawer's intent and opened in a fresh steps
        // activity, the way the real start would.
        StepsActivity steps = open((PhotoMathResult) sample.getParcelableExtra("result")).get();
        ViewGroup rows = (ViewGroup) steps.findViewById(R.id.steps_container);
        assertTrue(rows.getChildCount() > 3);
        assertNotNull(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.steps_node_equation_view));

        // Edit is expected to start the main activity with the result attached under the same key.
        click(steps.findViewById(R.id.steps_action_edit));
        Intent back = shadowOf(steps).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(back.getParcelableExtra("result"));
    }

    @Test
    public void pauseWhileNavigationIsLockedLeavesItWorkingAfterResume() {
        ActivityController<StepsActivity> controller = open(solve("5(x-1)=2x+3"));
        ViewGroup steps = (ViewGroup) controller.get().findViewById(R.id.steps_container);
        View next = controller.get().findViewById(R.id.steps_navigation_footer_next_step);
        click(steps.getChildAt(1));
        // The second next is clicked without waiting, so the pause comes before any fake time has
        // passed. After resume, one more next must still advance, reaching step three at index 5.
        next.performClick();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.resume();
        click(next);
        assertEquals(1f, steps.getChildAt(5).getAlpha(), 0.01f);
    }

    @Test
    public void agreeingToRateOpensTheAppsStorePage() {
        StepsActivity activity = open(solve("1+1")).get();
        // The prompt's private state is set by reflection to the rate question, so its right
        // button stands for agreeing to rate.
        ReflectionHelpers.setField(activity.findViewById(R.id.steps_prompt), "mState",
                StepsPromptView.StepsPromptState.STEPS_PROMPT_STATE_CARE_TO_RATE);
        click(activity.findViewById(R.id.steps_prompt_button_right));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The expected data is a market URI with this package name as the id.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
    }
}
