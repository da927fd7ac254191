/*
 * Reads the EquationView attributes once into final fields, falling back to values derived from
 * the text size, and hands out a new Paint on each text or stroke request. Nodes pass their
 * highlighted flag to colorFor, textPaint and strokePaint. The only mutable state is the current
 * highlight colour: setHighlightColorIndex changes it, and every paint built afterwards uses the
 * new colour. The axis method supplies the baseline offset that fraction bars and stacks centre
 * on.
 */
package com.microblink.secured;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.microblink.photomath.R;

/**
 * The style of a drawn equation, read from the EquationView attributes: text size and colours, the highlight
 * colour, typefaces per node kind, and the strokes and spacing of fractions, brackets and rows.
 */
public class EquationStyle {

    /**
     * Used only when eqTextSize is absent, and converted from sp to pixels with the display
     * metrics.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 20;

    final float textSize;
    final int textColor;
    final float baseSpacing;
    final float bracketStrokeWidth;
    final float fractionLineWidth;
    final float scriptScale;
    private final int[] highlightColors;
    private int highlightColor;
    private final Typeface numberTypeface;
    private final Typeface variableTypeface;
    private final Typeface functionTypeface;
    private final Typeface operatorTypeface;

    public EquationStyle(TypedArray attrs, DisplayMetrics dm) {
        textSize = attrs.getDimension(R.styleable.EquationView_eqTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, dm));
        textColor = attrs.getColor(R.styleable.EquationView_eqTextColor, Color.BLACK);
        // These defaults follow the text size. For example, a 60 px text gives a spacing of 9 px
        // and stroke widths of 3.6 px each.
        baseSpacing = attrs.getDimension(R.styleable.EquationView_eqBaseSpacing, textSize * 0.15f);
        bracketStrokeWidth = attrs.getDimension(R.styleable.EquationView_eqBracketStrokeWidth, textSize * 0.06f);
        fractionLineWidth = attrs.getDimension(R.styleable.EquationView_eqFractionLineWidth, textSize * 0.06f);
        // Factor applied to limits and other small parts of a node; 0.7 when the attribute is
        // absent.
        scriptScale = attrs.getFloat(R.styleable.EquationView_eqScriptScale, 0.7f);
        // A result of 0 means the attribute is not set, so the else branch uses the text colour
        // alone.
        int colorsId = attrs.getResourceId(R.styleable.EquationView_eqHighlightColors, 0);
        if (colorsId != 0) {
            TypedArray colors = attrs.getResources().obtainTypedArray(colorsId);
            // The list has the same length as the resource array; an entry that is not a colour
            // falls back to the text colour.
            highlightColors = new int[colors.length()];
            for (int i = 0; i < highlightColors.length; i++) {
                highlightColors[i] = colors.getColor(i, textColor);
            }
            // Returns the typed array to the framework; it must not be read after this.
            colors.recycle();
        } else {
            highlightColors = new int[]{textColor};
        }
        // Highlighted nodes use the first colour until setHighlightColorIndex is called.
        highlightColor = highlightColors[0];
        numberTypeface = Typeface.DEFAULT;
        // The style comes from the attribute: italic by default for variables, and normal for
        // functions and operators.
        variableTypeface = Typeface.create(Typeface.DEFAULT,
                attrs.getInt(R.styleable.EquationView_eqVariableTextStyle, Typeface.ITALIC));
        functionTypeface = Typeface.create(Typeface.DEFAULT,
                attrs.getInt(R.styleable.EquationView_eqFunctionTextStyle, Typeface.NORMAL));
        operatorTypeface = Typeface.create(Typeface.DEFAULT,
                attrs.getInt(R.styleable.EquationView_eqOperatorTextStyle, Typeface.NORMAL));
    }

    /** Picks the highlight colour from the style's list; the index wraps around. */
    public void setHighlightColorIndex(int i) {
        // For example, with three colours index 4 picks 1 and index -5 picks 2 (5 % 3).
        highlightColor = highlightColors[Math.abs(i) % highlightColors.length];
    }

    int colorFor(boolean highlighted) {
        return highlighted ? highlightColor : textColor;
    }

    /**
     * Each call builds a new Paint, so a caller can change it without affecting others. The colour
     * is taken from the highlight colour at the time of the call.
     */
    Paint textPaint(EqNode.NodeKind kind, boolean highlighted) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(colorFor(highlighted));
        switch (kind) {
            case VARIABLE:
                paint.setTypeface(variableTypeface);
                break;
            case FUNCTION:
                paint.setTypeface(functionTypeface);
                break;
            case OPERATOR:
                paint.setTypeface(operatorTypeface);
                break;
            // NORMAL and any other kind draw with the number typeface.
            default:
                paint.setTypeface(numberTypeface);
                break;
        }
        return paint;
    }

    Paint strokePaint(boolean highlighted, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorFor(highlighted));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        // Round caps and joins give fraction bars and sign curves rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /** The height of the maths axis above the baseline, where fraction bars and operators sit. */
    float axis() {
        // Canvas y grows downward, so callers use the negative value. For example, a text size of
        // 60 gives an axis 18 px above the baseline.
        return textSize * 0.3f;
    }
}
