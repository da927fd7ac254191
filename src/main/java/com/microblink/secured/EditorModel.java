package com.microblink.secured;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.main.editor.output.preview.view.EditorView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's document and its caret: lines of text runs and structure blocks. Keys type at the caret, structure
 * keys put a block there with the caret in its first slot, delete and the caret keys move through the runs in
 * caret order. The document prints itself as the infix text the solver reads.
 */
public class EditorModel {

    /** Hears every change of the document or its caret. */
    public interface OnModelChangeListener {
        void onModelChanged(EditorModel model);
    }

    /**
     * Keys found here insert a structure block at the caret. Keys found in TEXTS type a function
     * name with its opening bracket. Any other key types its label.
     */
    private static final Map<KeyboardKey, Block> TEMPLATES = new EnumMap<>(KeyboardKey.class);
    private static final Map<KeyboardKey, String> TEXTS = new EnumMap<>(KeyboardKey.class);

    static {
        TEMPLATES.put(KeyboardKey.OPERATOR_FRACTION, new FractionSymbol());
        TEMPLATES.put(KeyboardKey.OPERATOR_POWER, new PowerSymbol());
        TEMPLATES.put(KeyboardKey.OPERATOR_ROOT_TWO, new RootSymbol());
        TEMPLATES.put(KeyboardKey.OPERATOR_ROOT, new NthRootSymbol());
        TEMPLATES.put(KeyboardKey.OPERATOR_ABS, new AbsSymbol());
        TEMPLATES.put(KeyboardKey.OPERATOR_INTEGRAL_INDEFINITE, new RowSymbol("integral", false, "\u222b", 1f, "d", 1f));
        TEMPLATES.put(KeyboardKey.OPERATOR_INTEGRAL_DEFINITE,
                new RowSymbol("definiteintegral", false, "\u222b", 0.6f, 0.6f, 1f, "d", 1f));
        TEMPLATES.put(KeyboardKey.OPERATOR_LOG, new RowSymbol("log", true, "log", 0.6f, "("));
        TEMPLATES.put(KeyboardKey.OPERATOR_DERIVATIVE, new RowSymbol("derivation", true, "d/d", 1f, "("));
        String[][] functions = {{"SIN", "sin"}, {"COS", "cos"}, {"TAN", "tan"}, {"COT", "cot"}, {"ASIN", "arcsin"},
                {"ACOS", "arccos"}, {"ATAN", "arctan"}, {"ACOT", "arccot"}, {"SINH", "sinh"}, {"COSH", "cosh"},
                {"TANH", "tanh"}, {"COTH", "coth"}, {"ASINH", "asinh"}, {"ACOSH", "acosh"}, {"ATANH", "arctanh"},
                {"ACOTH", "arccoth"}, {"EXP", "exp"}, {"LN", "ln"}, {"LOG10", "log10"}, {"SIGN", "sign"}};
        // valueOf throws for a name with no matching constant, which would fail class
        // initialisation, so every name above must be a KeyboardKey.
        for (String[] function : functions) {
            // For example, OPERATOR_SIN types "sin(".
            TEXTS.put(KeyboardKey.valueOf("OPERATOR_" + function[0]), function[1] + "(");
        }
    }

    private final EditorView view;
    private final List<ParagraphLayout> lines = new ArrayList<>();
    private final PrintSettings printSettings = new PrintSettings();
    private OnModelChangeListener listener;
    private TextRun caretRun;
    private int caretIndex;
    private boolean valid = true;

    public EditorModel(EditorView view) {
        this.view = view;
        view.setEditorModel(this);
        // The document always has at least one line and a caret run from here on.
        clear();
    }

    /**
     * Leaves exactly one empty line, with the caret at the start of its first run.
     */
    private void clear() {
        lines.clear();
        ParagraphLayout line = ParagraphLayout.createDefaultLayout(view);
        lines.add(line);
        moveCaret(line.getFirstRun(), true);
    }

    public void setOnModelChangeListener(OnModelChangeListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return view.getContext();
    }

    public EditorView getEditorView() {
        return view;
    }

    /** The view that holds the views of view-drawn blocks. */
    public ViewGroup getContainer() {
        return view;
    }

    public PrintSettings getPrintSettings() {
        return printSettings;
    }

    Paint textPaint(float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.eq_text));
        return paint;
    }

    Paint caretPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // At least 2 px wide. Above that it is 6% of the scale factor.
        paint.setStrokeWidth(Math.max(2f, view.getScaleFactor() * 0.06f));
        return paint;
    }

    boolean isCaretIn(TextRun run) {
        // The caret is drawn only while the view has focus.
        return run == caretRun && view.isFocused();
    }

    int getCaretIndex() {
        return caretIndex;
    }

    /** Does what a press of the key does, at the caret. */
    public void pressKey(KeyboardKey key) {
        addKey(key);
        notifyChanged();
    }

    /** Does what the key does, at the caret, without telling anyone. */
    public void addKey(KeyboardKey key) {
        // Caret keys and new line change the document structure or caret without markDirty. The
        // keyboard-sheet keys do nothing to the document.
        switch (key) {
            case CONTROL_DELETE:
                delete();
                return;
            case CONTROL_NEW_LINE:
                newLine();
                return;
            case CONTROL_CARET_LEFT:
                moveLeft();
                return;
            case CONTROL_CARET_RIGHT:
                moveRight();
                return;
            case CONTROL_KEYBOARD_DOWN:
            case HELPER_ABC_SHEET:
            case HELPER_SHOW_SECONDARY_SHEET:
                return;
            default:
                break;
        }
        Block template = TEMPLATES.get(key);
        if (template != null) {
            // The block splits the caret's run at the caret.
            caretRun.owner.splitRun(caretRun, caretIndex, template);
        } else {
            String text = TEXTS.get(key);
            typeText(text != null ? text : key.getLabel());
        }
        markDirty();
    }

    /** A key of a hardware keyboard; false when the document does not take it. */
    public boolean handleKeyInput(KeyboardKey key) {
        // Only a null key is refused. Any other key is pressed and the listener is told.
        if (key == null) {
            return false;
        }
        pressKey(key);
        return true;
    }

    /** Puts text in at the caret. */
    public void typeText(String text) {
        String run = caretRun.toString();
        // caretIndex must lie within the run, or substring throws. Run "12", caret 1, text "+"
        // gives "1+2" with the caret at 2.
        caretRun.setString(run.substring(0, caretIndex) + text + run.substring(caretIndex));
        caretIndex += text.length();
        markDirty();
    }

    private void delete() {
        if (caretIndex > 0) {
            String run = caretRun.toString();
            caretRun.setString(run.substring(0, caretIndex - 1) + run.substring(caretIndex));
            caretIndex--;
        } else {
            // At a run's start the run's owner decides what a delete removes.
            caretRun.owner.deleteChild(caretRun);
        }
        markDirty();
    }

    private void newLine() {
        // A caret inside a slot has an owner that is not a line, so new line does nothing there.
        int index = lines.indexOf(caretRun.owner);
        if (index < 0) {
            return;
        }
        ParagraphLayout line = ParagraphLayout.createDefaultLayout(view);
        // The new line goes right after the caret's line. Text after the caret stays where it is.
        lines.add(index + 1, line);
        moveCaret(line.getFirstRun(), true);
    }

    /** Moves the caret one step right: a character, or on to the next run, or the next line. */
    public void moveRight() {
        if (caretIndex < caretRun.toString().length()) {
            caretIndex++;
        } else if (caretRun.next != null) {
            moveCaret(caretRun.next, true);
        } else {
            // Inside a slot indexOf gives -1, so at a slot's last run the caret stays put. It also
            // stays at the end of the last line.
            int line = lines.indexOf(caretRun.owner);
            if (line >= 0 && line < lines.size() - 1) {
                moveCaret(lines.get(line + 1).getFirstRun(), true);
            }
        }
    }

    private void moveLeft() {
        if (caretIndex > 0) {
            caretIndex--;
        } else if (caretRun.previous != null) {
            // Stepping back into the previous run lands at its end.
            moveCaret(caretRun.previous, false);
        } else {
            int line = lines.indexOf(caretRun.owner);
            if (line > 0) {
                moveCaret(lines.get(line - 1).getLastRun(), false);
            }
        }
    }

    /** The caret to the start or the end of the run. */
    public void moveCaret(TextRun run, boolean atStart) {
        moveCaret(run, atStart ? 0 : run.toString().length());
    }

    void moveCaret(TextRun run, int index) {
        caretRun = run;
        caretIndex = index;
    }

    /** A line, or a slot, was deleted into from its start: an empty line goes, the caret moves back. */
    public void removeParagraph(ParagraphLayout paragraph) {
        int index = lines.indexOf(paragraph);
        // Nothing happens on the first line. Only an empty line is removed. The caret always goes
        // to the end of the line before, and index - 1 is still valid after the removal.
        if (index > 0) {
            if (paragraph.isEmpty()) {
                lines.remove(index);
            }
            moveCaret(lines.get(index - 1).getLastRun(), false);
        } else if (index < 0 && caretRun.previous != null) {
            moveCaret(caretRun.previous, false);
        }
    }

    /** The document as the solver's infix text; lines are joined with ";". */
    public String getText() {
        StringBuilder text = new StringBuilder();
        // Lines "x+1" and "2" give "x+1;2".
        for (ParagraphLayout line : lines) {
            if (text.length() > 0) {
                text.append(';');
            }
            line.printInfix(text);
        }
        return text.toString();
    }

    /** Makes the document the given text, unless it is that already; notify tells the listener. */
    public void setText(String text, boolean notify) {
        // Other text goes in as plain characters in the first run; structure blocks are not
        // rebuilt. Equal text keeps the caret where it is.
        if (!text.equals(getText())) {
            clear();
            typeText(text);
        }
        if (notify) {
            notifyChanged();
        }
    }

    public boolean isEmpty() {
        return lines.size() == 1 && lines.get(0).isEmpty();
    }

    /** The keys that may be typed at the caret. */
    public KeyboardInput getAllowedKeys() {
        return caretRun.owner.getFactory().allowedKeys();
    }

    public boolean isValid() {
        return valid;
    }

    /** The end of programmatic typing: lays out, checks and tells the listener once. */
    public void finish() {
        notifyChanged();
    }

    public void notifyChanged() {
        // Layout is marked dirty before the text is read and checked.
        markDirty();
        String text = getText();
        // Empty text is valid. Without a solver, any other text is invalid. && binds before ||.
        valid = text.isEmpty() || PhotoMath.getSolver() != null && PhotoMath.getSolver().convertInfixToPrefix(text) != null;
        view.invalidate();
        if (listener != null) {
            listener.onModelChanged(this);
        }
    }

    public void markDirty() {
        for (ParagraphLayout line : lines) {
            line.requestLayout();
        }
        view.requestLayout();
        view.invalidate();
    }

    public void setPosition(int x, int y) {
        int top = y;
        for (ParagraphLayout line : lines) {
            line.layoutAt(x, top);
            // Lines stack top-down, separated by lineGap(). getHeight() must add the same gaps.
            top += line.getSize().getHeight() + lineGap();
        }
    }

    private int lineGap() {
        // 0.2 of the scale factor: scale 50 gives a 10 px gap.
        return Math.round(view.getScaleFactor() * 0.2f);
    }

    public int getWidth() {
        int width = 0;
        for (ParagraphLayout line : lines) {
            width = Math.max(width, line.getSize().getWidth());
        }
        return width;
    }

    public int getHeight() {
        int height = 0;
        for (ParagraphLayout line : lines) {
            height += line.getSize().getHeight();
        }
        // n lines have n - 1 gaps, so a single line has none.
        return height + lineGap() * (lines.size() - 1);
    }

    public void draw(Canvas canvas) {
        for (ParagraphLayout line : lines) {
            line.draw(canvas);
        }
    }

    /** A tap puts the caret at the nearest place in the document. */
    public void handleTouch(MotionEvent event) {
        // Only a lifted finger moves the caret. Down and move events are ignored.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        // lines is never empty, so the first line is a valid fallback. A tie goes to the earlier
        // line, since the comparison is strict.
        ParagraphLayout nearest = lines.get(0);
        float distance = Float.MAX_VALUE;
        Rect bounds = new Rect();
        for (ParagraphLayout line : lines) {
            float d = distanceTo(Math.round(event.getX()), Math.round(event.getY()), line.getBounds(bounds));
            if (d < distance) {
                distance = d;
                nearest = line;
            }
        }
        nearest.dispatchTouch(event);
        // Sent even when the tap leaves the caret where it was.
        notifyChanged();
    }

    /** 0 inside the rectangle, otherwise the distance to it. */
    public static float distanceTo(int x, int y, Rect rect) {
        // Rect 0..10 by 0..10 with x = 15, y = 5 gives dx 5, dy 0, distance 5.
        int dx = Math.max(0, Math.max(rect.left - x, x - rect.right));
        int dy = Math.max(0, Math.max(rect.top - y, y - rect.bottom));
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
