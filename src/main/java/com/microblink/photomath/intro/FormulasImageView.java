/*
 * Holds three hard-coded formula regions, given as fractions of the view's size, for one image.
 * Each region can turn itself into pixel rectangles from the view's measured size, compute a fit
 * scale, and solve its expression through the app's solver. Regions are fetched by a 1-based
 * index, so the results depend on measurement having happened first.
 */
package com.microblink.photomath.intro;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.microblink.photomath.PhotoMath;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView with a map of formula regions.
 */

public class FormulasImageView extends ImageView {

    private List<FormulaRegion> formulas = new ArrayList<>();

    public FormulasImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormulasImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Coordinates are passed in the order left, top, right, bottom and scale with the view, so the
     * same table works at any size.
     */
    private void init() {
        formulas.add(new FormulaRegion(0.20509383f, 0.15f, 0.43699732f, 0.24f, 0, "add(const(1);mul(frac(const(2);const(3));const(9)))"));
        formulas.add(new FormulaRegion(0.20509383f, 0.295f, 0.8150134f, 0.36f, 0, "equals(mul(pow(const(3);const(2));bracket(sub(var(x);const(4))));mul(const(4);bracket(sub(const(8);const(6)))))"));
        formulas.add(new FormulaRegion(0.22788204f, 0.522f, 0.5375335f, 0.627f, 5, ""));
    }

    /**
     * The index is 1-based. Only 1 to 3 are valid, and anything else throws
     * IndexOutOfBoundsException.
     */
    public FormulaRegion getFormula(int formulaIndex) {
        return formulas.get(formulaIndex - 1);
    }

    /**
     * An inner, non-static class, so each region reads the enclosing view's measured size.
     */
    public class FormulaRegion {
        private final float left;
        private final float right;
        private final float top;
        private final float bottom;
        private final String expression;

        private float mRotation;

        public FormulaRegion(float left, float top, float right, float bottom, float rotation, String expression) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.mRotation = rotation;
            this.expression = expression;
        }

        /**
         * Fractions are multiplied by the given size and truncated. For 1000x1000 the first region
         * gives left 205, top 150, right 436 and bottom 240.
         */
        public Rect toRect(int width, int height) {
            Rect rect = new Rect();
            rect.left = (int)(width * left);
            rect.right = (int)(width * right);
            rect.top = (int)(height * top);
            rect.bottom = (int)(height * bottom);
            return rect;
        }

        public Rect getRect() {
            return toRect(getMeasuredWidth(), getMeasuredHeight());
        }

        public Rect getCenteredRect() {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            Rect rect = toRect(width, height);
            // Shifts the rectangle so the view's centre is the origin. In the 1000x1000 example,
            // left becomes -295 and top becomes -350.
            rect.offset(-width/2, -height/2);
            return rect;
        }

        /**
         * Takes the smaller ratio so the region fits both dimensions. A 231x90 region fit into
         * 462x360 gives 2.0 and 4.0, so the scale is 2.0. Before measurement the width and height
         * are 0, and the float division yields Infinity.
         */
        public float getScale(int width, int height) {
            Rect rect = getRect();
            float widthScale = (float)width/(float)rect.width();
            float heightScale = (float)height/(float)rect.height();
            return Math.min(heightScale, widthScale);
        }

        public float getRotation() {
            return mRotation;
        }

        /**
         * Returns null if the expression is null or the solver returns null, and logs an error in
         * either case.
         */
        public PhotoMathResult getResult() {
            PhotoMathResult result = null;
            if (expression != null) {
                result = PhotoMath.getSolver().solveExpression(expression);
            }

            if (result == null) {
                Logger.e(this, "Intro failed");
            }

            return result;
        }

        public boolean hasExpression() {
            return expression != null;
        }
    }
}
