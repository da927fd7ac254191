/*
 * Draws math inside a TextView by replacing placeholders such as {quadratic} or {2} in the text
 * with bitmaps of rendered equations. setEquation stores the argument nodes and renders right
 * away. If the view is attached before any render, onAttachedToWindow renders the text set from
 * layout instead. Formula names go through the solver's infix-to-prefix conversion and parser, and
 * digit placeholders pick from the node array. Both paths end in renderNode, which builds an
 * EqNode and paints it into a bitmap. MathImageSpan then draws that bitmap in the text and sizes
 * the line from the node's bounds.
 */
package com.microblink.photomath.steps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.secured.EqNode;
import com.microblink.secured.EqTreeBuilder;
import com.microblink.secured.EquationStyle;
import com.microblink.secured.NodeBounds;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathTextView extends TextView {

    /**
     * Keys are compared exactly with the text between the braces, and the lookup runs before the
     * digit case. Values are infix strings that renderFormula converts to prefix before parsing.
     */
    private static final Map<String, String> FORMULAS = new HashMap<>();
    static {
        FORMULAS.put("quadratic", "x = frac(-b +- root2(b^2 - 4a c), 2a)");
        FORMULAS.put("squarediff", "a^2-b^2=(a+b)(a-b)");
        FORMULAS.put("tosquarediff", "(a+b)(a-b)=a^2-b^2");
        FORMULAS.put("tosumsquared", "a^2+2a b+b^2=(a+b)^2");
        FORMULAS.put("sumsquared", "(a+b)^2=a^2+2a b+b^2");
        FORMULAS.put("todiffsquared", "a^2-2a b+b^2=(a-b)^2");
        FORMULAS.put("diffsquared", "(a-b)^2=a^2-2a b+b^2");
        FORMULAS.put("crossmul", "frac(a,b)=frac(c,d)>>a d=c b");
        FORMULAS.put("cubesum", "a^3+b^3=(a+b)(a^2-ab+b^2)");
        FORMULAS.put("cubediff", "a^3-b^3=(a-b)(a^2+ab+b^2)");
    }

    private Pattern placeholderPattern;
    private EquationStyle equationStyle;
    private EqTreeBuilder renderer;
    private PhotoMathSolverNode[] nodes;
    private boolean isRendered;

    public MathTextView(Context context) {
        this(context, null);
    }

    public MathTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Matches braces around one or more letters or digits and captures the name: "{x1}" gives
        // group "x1", while "{}" and "{a b}" do not match.
        placeholderPattern = Pattern.compile("\\{(\\p{Alnum}+)\\}");
        isRendered = false;

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The styleable values feed EquationStyle, which the renderer shares. The TypedArray is
        // recycled straight after and must not be read again.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EquationView, defStyleAttr, 0);
        equationStyle = new EquationStyle(a, metrics);
        a.recycle();

        renderer = new EqTreeBuilder(getContext(), equationStyle);
    }

    /**
     * Nodes are stored before rendering because digit placeholders are looked up in them. With
     * null, those placeholders stay as plain text.
     */
    public void setEquation(CharSequence message, PhotoMathSolverNode[] nodes) {
        this.nodes = nodes;
        renderText(message);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This renders placeholders in text set from layout XML. After setEquation has rendered,
        // the flag stops a second render.
        if (!isRendered) {
            renderText(getText());
        }
    }

    // Replaces {name} with a known formula and {n} with the n-th argument node, both drawn as images
    private void renderText(CharSequence message) {
        final Spannable spannable;
        // An existing Spannable gets the spans in place; other text is first copied into a
        // SpannableString.
        if (message instanceof Spannable) {
            spannable = (Spannable) message;
        } else {
            spannable = new SpannableString(message);
        }
        Matcher matcher = placeholderPattern.matcher(message);
        while (matcher.find()) {
            String groupText = matcher.group(1);
            Pair<Bitmap, NodeBounds> formulaRender = null;
            if (FORMULAS.containsKey(groupText)) {
                String infixExpr = FORMULAS.get(groupText);
                formulaRender = renderFormula(infixExpr);
            } else if (nodes != null && TextUtils.isDigitsOnly(groupText)) {
                // Placeholders count from 1, so {1} maps to nodes[0]. {0} gives ix = -1 and is
                // skipped, as is any number past the array's end.
                int ix = Integer.parseInt(groupText) - 1;
                if (ix >= 0 && ix < nodes.length) {
                    formulaRender = renderNode(nodes[ix]);
                }
            }
            if (formulaRender != null) {
                // The span covers the whole placeholder, braces included, so "{2}" is shown only
                // as the image. Placeholders that matched nothing keep their text.
                spannable.setSpan(new MathImageSpan(getContext(), formulaRender.first, formulaRender.second), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);

        isRendered = true;
    }

    private Pair<Bitmap, NodeBounds> renderFormula(String infixExpr) {
        // Returns null when parsing gives no node, and the placeholder then stays as text.
        String prefixExpr = PhotoMath.getSolver().convertInfixToPrefix(infixExpr);
        PhotoMathSolverNode node = PhotoMath.getSolver().parseString(prefixExpr);
        if (node != null) {
            return renderNode(node);
        }
        return null;
    }

    private Pair<Bitmap, NodeBounds> renderNode(PhotoMathSolverNode node) {
        EqNode eqNode = renderer.build(node, Collections.emptySet());
        NodeBounds bounds = eqNode.getBounds();
        // The size is rounded up so fractional bounds are not clipped: a width of 40.2 gives a
        // 41-pixel bitmap. The translate puts the node's y = 0 line bounds.top pixels below the
        // bitmap's top.
        Bitmap bitmap = Bitmap.createBitmap((int)Math.ceil(bounds.width), (int)Math.ceil(bounds.height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0f, bounds.top);
        eqNode.draw(canvas);
        return new Pair<>(bitmap, bounds);
    }

    /**
     * Draws an equation bitmap and reports line metrics from its bounds, so a tall formula makes
     * its line taller instead of overlapping the next one.
     */
    private static class MathImageSpan extends ImageSpan {

        private final NodeBounds bounds;
        private WeakReference<Drawable> drawableRef;

        public MathImageSpan(Context context, Bitmap bitmap, NodeBounds bounds) {
            super(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
            this.bounds = bounds;
        }

        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fontMetricsInt) {

            // Width comes from the superclass and only the vertical metrics are replaced. With
            // bounds.top 30, bounds.bottom 12 and a paint descent of 5, top and ascent become -35,
            // and bottom and descent become 7.
            int result = super.getSize(paint, text, start, end, fontMetricsInt);
            if (fontMetricsInt != null) {
                float descent = paint.descent();
                fontMetricsInt.top = -Math.round(bounds.top + descent);
                fontMetricsInt.bottom = Math.round(bounds.bottom - descent);
                fontMetricsInt.ascent = fontMetricsInt.top;
                fontMetricsInt.descent = fontMetricsInt.bottom;
            }
            return result;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {

            Drawable b = getCachedDrawable();
            canvas.save();

            // y is the text baseline, so subtracting bounds.top puts the node's y = 0 line on it.
            // For baseline alignment, adding half of descent plus ascent (ascent is negative)
            // lifts that line to the middle of the text.
            float transY = y - bounds.top;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY += ((paint.descent() + paint.ascent()) / 2);
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * The drawable is held weakly so it can be collected. It is rebuilt with getDrawable once
         * the reference has been cleared.
         */
        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = drawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<>(d);
            }

            return d;
        }

    }
}
