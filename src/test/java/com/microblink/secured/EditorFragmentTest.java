/*
 * Drives the editor tab of the main activity through the keyboard view's key callback. It checks
 * the typed text, the answer that opens the steps screen, and how history entries are saved,
 * reloaded and edited. Each test starts from history reloaded from storage: the singleton is
 * cleared and load is called, then the second tab is selected and one second of fake time passes.
 * The answer can appear only after real time passes, so tapAnswer polls with sleeps, looper idles
 * and clicks until the steps activity starts. Pages of the editor pager are tagged with their
 * position, which is how the current page and its editor model are found.
 */
package com.microblink.secured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.main.MainActivity;
import com.microblink.photomath.main.editor.input.keyboard.view.KeyboardView;
import com.microblink.photomath.main.editor.output.preview.view.EditorContainerView;
import com.microblink.photomath.main.editor.output.preview.view.EditorContainerViewPager;
import com.microblink.photomath.main.editor.output.preview.view.EditorView;
import com.microblink.photomath.steps.StepsActivity;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverNodeType;
import com.microblink.results.photomath.PhotoMathSolverResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private KeyboardView keyboard;
    private EditorContainerViewPager pager;

    /** A fresh history store, as after a restart of the app, holding what was saved. */
    private static void restartHistory() {
        // Clearing the static instance before load makes the store come from what addAndSave
        // wrote. The first test uses this to check that an entry persists.
        ReflectionHelpers.setStaticField(EditorHost.class, "instance", null);
        EditorHost.load();
    }

    @Before
    public void openTheEditorTab() {
        restartHistory();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Tab index 1 was selected on the line above, and one second of fake time lets the switch
        // complete before the views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        keyboard = (KeyboardView) main.findViewById(R.id.custom_keyboard);
        pager = (EditorContainerViewPager) main.findViewById(R.id.editors_view);
    }

    private EditorContainerView page() {
        // Pages are tagged with their adapter position, so the current item number finds the
        // visible page.
        return (EditorContainerView) pager.findViewWithTag(pager.getCurrentItem());
    }

    private EditorModel model() {
        return ((EditorView) page().findViewById(R.id.editor_view)).getEditorModel();
    }

    /** Shows the newest history entry's page and gives its text in prefix form. */
    private String newestEntryPage() {
        // Jumps to the editable page without smooth scrolling and idles the looper, so the page is
        // bound before its model is read.
        pager.setCurrentItem(pager.getEditableOneIndex(), false);
        shadowOf(Looper.getMainLooper()).idle();
        return PhotoMath.getSolver().convertInfixToPrefix(model().getText());
    }

    private void type(KeyboardKey... keys) {
        for (KeyboardKey key : keys) {
            // Keys go straight to the keyboard's listener method and skip touch dispatch, so only
            // the editor's handling of each key is exercised.
            keyboard.onKeyClick(key);
        }
    }

    /** Waits for the solver's answer, taps it, and gives the result the steps were opened with. */
    private PhotoMathResult tapAnswer() throws InterruptedException {
        // Clears earlier starts, so a non-null read in the loop means the answer click started
        // something.
        shadowOf(main).getNextStartedActivity();
        Intent steps = null;
        // Runs up to 250 rounds of 20 ms, about five seconds of real time. Each round idles the
        // looper and clicks the answer, and the loop stops at the first activity started.
        for (int i = 0; i < 250 && steps == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            page().findViewById(R.id.editor_answer).performClick();
            steps = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("no answer was shown", steps);
        assertEquals(StepsActivity.class.getName(), steps.getComponent().getClassName());
        return steps.getParcelableExtra("result");
    }

    private static String answerOf(PhotoMathResult result) {
        PhotoMathSolverResult solved = result.getSolverResult();
        // The final step of the default level carries the solution string that the tests compare.
        return solved.getFinalStep(solved.getDefaultLevel()).getSolutionString();
    }

    @Test
    public void typedEquationIsSolvedAndKeptInTheHistory() throws Exception {
        type(KeyboardKey.NUMBER_2, KeyboardKey.LETTER_X, KeyboardKey.BASIC_INFIX_OPERATOR_PLUS, KeyboardKey.NUMBER_3,
                KeyboardKey.BASIC_INFIX_OPERATOR_EQUALS, KeyboardKey.NUMBER_7);
        assertEquals("2x+3=7", model().getText());
        PhotoMathResult result = tapAnswer();
        // 2x+3=7 solves to the single answer x=2.
        assertEquals("x=2", answerOf(result));

        // After the reload the new entry is at index 0 in prefix form, with the product 2x stored
        // under muli.
        restartHistory();
        assertEquals("equals(add(muli(const(2);var(x));const(3));const(7))",
                EditorHost.getInstance().getEntry(0).getResult().getExtractorTreeString());
    }

    @Test
    public void fractionKeyFillsNumeratorThenDenominatorAndSolves() throws Exception {
        // The fraction key opens an empty numerator and denominator. The first caret move goes
        // from numerator to denominator and the second leaves the fraction, so the text is
        // frac(3,4)+1, and 3/4+1 gives 7/4.
        type(KeyboardKey.OPERATOR_FRACTION, KeyboardKey.NUMBER_3, KeyboardKey.CONTROL_CARET_RIGHT, KeyboardKey.NUMBER_4,
                KeyboardKey.CONTROL_CARET_RIGHT, KeyboardKey.BASIC_INFIX_OPERATOR_PLUS, KeyboardKey.NUMBER_1);
        assertEquals("frac(3,4)+1", model().getText());
        assertEquals("frac(7,4)", answerOf(tapAnswer()));
    }

    @Test
    public void deleteRemovesWhatWasTypedIncludingAnEmptyBlock() {
        // The two caret moves leave both slots of the fraction after the 5 empty.
        type(KeyboardKey.NUMBER_5, KeyboardKey.OPERATOR_FRACTION, KeyboardKey.CONTROL_CARET_RIGHT,
                KeyboardKey.CONTROL_CARET_RIGHT);
        assertEquals("5frac(,)", model().getText());
        // One delete removes the whole empty fraction, and a second removes the 5, which leaves an
        // empty string.
        type(KeyboardKey.CONTROL_DELETE);
        assertEquals("5", model().getText());
        type(KeyboardKey.CONTROL_DELETE);
        assertEquals("", model().getText());
    }

    @Test
    public void historyEntryLoadsBackIntoItsPage() {
        String prefix = "add(const(1);mul(frac(const(2);const(3));const(9)))";
        // The entry is added straight to the store and the adapter is notified, so its page must
        // appear and reload the tree unchanged.
        EditorHost.getInstance().addAndSave(PhotoMath.getSolver().solveExpression(prefix));
        pager.getAdapter().notifyDataSetChanged();
        assertEquals(prefix, newestEntryPage());
    }

    @Test
    public void historyChangedWhileCoveredShowsItsPageOnReturn() {
        // The history changes while the activity is stopped. After restart and resume, the page is
        // expected without any adapter notification from the test.
        controller.pause().stop();
        String prefix = "add(const(1);mul(frac(const(2);const(3));const(9)))";
        EditorHost.getInstance().addAndSave(PhotoMath.getSolver().solveExpression(prefix));
        controller.restart().resume();
        assertEquals(prefix, newestEntryPage());
    }

    @Test
    public void expressionThatDoesNotParseShowsAsInvalid() {
        // A trailing operator leaves the text unparseable until a second operand is typed.
        type(KeyboardKey.NUMBER_2, KeyboardKey.BASIC_INFIX_OPERATOR_PLUS);
        assertFalse(model().isValid());
        type(KeyboardKey.NUMBER_2);
        assertTrue(model().isValid());
    }

    @Test
    public void editingAnEntryNoLongerInTheHistoryAddsItAsANewOne() {
        // The entry is built fresh and never added to the store, so editing it is expected to add
        // the new result as the newest entry, at index 0.
        HistoryEntry trimmed = new HistoryEntry(PhotoMath.getSolver().solveExpression("add(const(1);const(1))"));
        EditorHost.getInstance().editEntry(trimmed, PhotoMath.getSolver().solveExpression("add(const(2);const(2))"));
        assertEquals("add(const(2);const(2))", EditorHost.getInstance().getEntry(0).getResult().getExtractorTreeString());
    }

    @Test
    public void divisionRemainderIsTypedAsTheStepsShowIt() {
        PhotoMathSolverNode[] parts = {
                new PhotoMathSolverNode(PhotoMathSolverNodeType.PHOTOMATH_SOLVER_CONSTANT_NODE, null, "3", "3"),
                new PhotoMathSolverNode(PhotoMathSolverNodeType.PHOTOMATH_SOLVER_CONSTANT_NODE, null, "1", "1")};
        // A remainder node with parts 3 and 1 and no value strings is built into the current
        // model, with an empty set as the second argument, and is expected to be typed as 3r1.
        new NodeTreeBuilder().build(new PhotoMathSolverNode(PhotoMathSolverNodeType.PHOTOMATH_SOLVER_DIV_REMAINDER_NODE,
                parts, null, null), Collections.<PhotoMathSolverNode>emptySet(), model());
        assertEquals("3r1", model().getText());
    }
}
