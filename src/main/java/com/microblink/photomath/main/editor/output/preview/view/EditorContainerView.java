package com.microblink.photomath.main.editor.output.preview.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.common.view.EquationView;
import com.microblink.photomath.steps.StepsActivity;
import com.microblink.recognizers.photomath.PhotoMathSolver;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.secured.HistoryEntry;
import com.microblink.secured.EditorModel;
import com.microblink.secured.KeyboardInput;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.NodeTreeBuilder;

import java.util.Collections;

/**
 * One page of the editor: an expression being edited (a history entry, or a blank one) and, below it, the answer the
 * solver gives for it. A tap on the answer keeps the edit in the history and opens the steps.
 */
public class EditorContainerView extends LinearLayout implements EditorModel.OnModelChangeListener {

    /** Hears what a page needs from the pager around it. */
    public interface ContainerObserver {
        void onEditorEvent(KeyboardInput allowedKeys);

        void onEditingChanged(boolean hasEditables);

        void onResultSelected(HistoryEntry input, @NonNull PhotoMathResult result);

        void onEditorFocusRequested(EditorContainerView source);
    }

    private EditorView editorView;
    private EquationView answerView;
    private EditorModel model;
    private HistoryEntry entry;
    private ContainerObserver observer;
    private PhotoMathResult answer;
    private String solvedText = "";

    public EditorContainerView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /** A page showing the entry's expression, ready for editing. */
    public static EditorContainerView create(Context context, HistoryEntry entry) {
        // Inflated with no parent; the caller adds the page to its pager.
        EditorContainerView page = (EditorContainerView) LayoutInflater.from(context).inflate(R.layout.editor_page, null);
        page.bind(entry);
        return page;
    }

    private void bind(HistoryEntry entry) {
        this.entry = entry;
        editorView = (EditorView) findViewById(R.id.editor_view);
        answerView = (EquationView) findViewById(R.id.editor_answer);
        model = new EditorModel(editorView);
        PhotoMathResult result = entry.getResult();
        // Without a result or a solver the page starts blank. Otherwise the result's tree is
        // parsed and rebuilt into the model.
        if (result != null && PhotoMath.getSolver() != null) {
            new NodeTreeBuilder().build(PhotoMath.getSolver().parseString(result.getExtractorTreeString()),
                    Collections.<com.microblink.results.photomath.PhotoMathSolverNode>emptySet(), model);
        }
        // Set only after the expression is built, so building it reaches no listener here; the
        // solve() below runs once for the start state.
        model.setOnModelChangeListener(this);
        answerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAnswer();
            }
        });
        // Solves the starting expression so a filled page shows its answer at once.
        solve();
    }

    public void setObserver(ContainerObserver observer) {
        this.observer = observer;
    }

    /** Shows the answer row (the keyboard is away). */
    public void expand(EditorContainerViewPager pager, int durationMs, boolean resultAvailable, int editMode, int viewHeight) {
        answerView.animate().alpha(1f).setDuration(durationMs).start();
    }

    /** Dims the answer row while the keyboard is up. */
    public void collapse(EditorContainerViewPager pager, int durationMs, boolean resultAvailable, int editMode, int viewHeight) {
        answerView.animate().alpha(0.6f).setDuration(durationMs).start();
    }

    public void performEditorAction(KeyboardKey key) {
        model.pressKey(key);
    }

    /**
     * Makes this page's expression the one being edited, and tells whether it holds anything (a blank page always
     * wants the keyboard; on a filled one a tap shows or hides it).
     */
    public void startEditing(HistoryEntry ignored) {
        editorView.requestFocus();
        if (observer != null) {
            observer.onEditorEvent(model.getAllowedKeys());
            observer.onEditingChanged(!model.isEmpty());
        }
    }

    /** A tap on the page asks the pager for it to be edited. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && observer != null) {
            observer.onEditorFocusRequested(this);
        }
        // Always false: the page only reports the tap and never takes the gesture from its
        // children.
        return false;
    }

    @Override
    public void onModelChanged(EditorModel changed) {
        if (observer != null) {
            observer.onEditorEvent(changed.getAllowedKeys());
        }
        solve();
    }

    /** Solves the expression when it changed, and shows the answer when it comes. */
    private void solve() {
        final String text = model.getText();
        // Reads as (same text and an answer shown) or no solver. The same text with no answer is
        // solved again.
        if (text.equals(solvedText) && answer != null || PhotoMath.getSolver() == null) {
            return;
        }
        // Recorded before the async call, so a change back to this text while it is solving is not
        // solved twice.
        solvedText = text;
        // An empty or invalid expression clears the answer without calling the solver.
        if (text.isEmpty() || !model.isValid()) {
            showAnswer(null);
            return;
        }
        PhotoMath.getSolver().solveExpressionAsync(text, PhotoMathSolver.ExpressionType.INFIX,
                new PhotoMathSolver.OnSolvingDoneListener() {
                    @Override
                    public void onSolvingDone(PhotoMathResult result) {
                        // A result for text the model no longer holds is dropped, so a slow answer
                        // never replaces a newer one.
                        if (text.equals(model.getText())) {
                            showAnswer(result);
                        }
                    }
                });
    }

    private void showAnswer(PhotoMathResult result) {
        answer = result;
        PhotoMathSolverResult solved = result == null ? null : result.getSolverResult();
        // Null clears the answer view; otherwise the final step at the default level is shown.
        answerView.setEquation(solved == null ? null : solved.getFinalStep(solved.getDefaultLevel()));
    }

    private void selectAnswer() {
        if (answer != null) {
            PhotoMathResult result = answer;
            if (observer != null) {
                observer.onResultSelected(entry, result);
            }
            StepsActivity.launch(getContext(), result);
        }
    }
}
