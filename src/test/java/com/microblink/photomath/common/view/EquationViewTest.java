/*
 * Checks equation layout. A solved answer with a fraction must measure much taller than a flat
 * equation, and a power must rise above its base on the same bottom. A fraction node with a
 * missing child must still measure, and step text must insert its node as an image span at its
 * placeholder. Views are measured with unspecified specs so they report their natural size. Bounds
 * come straight from the tree builder, using a style read from the app's attributes.
 */
package com.microblink.photomath.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.steps.view.MathTextView;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.results.photomath.PhotoMathSolverStep;
import com.microblink.secured.EqNode;
import com.microblink.secured.EqTreeBuilder;
import com.microblink.secured.EquationStyle;
import com.microblink.secured.NodeBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquationViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Converts infix to prefix and parses it into a node tree without solving it.
     */
    private static PhotoMathSolverNode parse(String infix) {
        return PhotoMath.getSolver().parseString(PhotoMath.getSolver().convertInfixToPrefix(infix));
    }

    private static int measuredHeight(EquationView view, PhotoMathSolverNode node) {
        view.setEquation(node);
        // UNSPECIFIED in both directions lets the view take its natural size, so the heights of
        // different equations compare directly.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private NodeBounds bounds(String infix) {
        TypedArray attrs = app.obtainStyledAttributes(R.style.Steps_Eq_Mid_Default, R.styleable.EquationView);
        EqNode node = new EqTreeBuilder(app, new EquationStyle(attrs, app.getResources().getDisplayMetrics()))
                .build(parse(infix), Collections.<PhotoMathSolverNode>emptySet());
        // Recycling comes after the build, since a TypedArray must not be used once it has been
        // recycled.
        attrs.recycle();
        return node.getBounds();
    }

    @Test
    public void solvedEquationLaysOutWithFractionsAndPowers() {
        PhotoMathSolverResult solved = PhotoMath.getSolver().solveExpression(
                PhotoMath.getSolver().convertInfixToPrefix("3x=8")).getSolverResult();
        // The final answer is the right side of the last step at the default level.
        PhotoMathSolverStep[] steps = solved.getSteps(solved.getDefaultLevel());
        PhotoMathSolverNode answer = steps[steps.length - 1].getRight();
        // 3x=8 gives x = 8/3, which stays a fraction.
        assertEquals("x=frac(8,3)", answer.getSolutionString());

        EquationView view = new EquationView(app);
        int withFraction = measuredHeight(view, answer);
        int numeratorOnly = measuredHeight(view, parse("x=8"));
        // A stacked fraction has a numerator row, a bar and a denominator row, so it must be close
        // to twice the height of the single-row x=8; on failure the message shows both heights.
        assertTrue(withFraction + " > " + numeratorOnly, withFraction > 1.8 * numeratorOnly);

        NodeBounds base = bounds("x");
        NodeBounds power = bounds("x^2");
        // A larger top means the node reaches higher, so the raised exponent lifts it while the
        // bottom stays the same within 0.01.
        assertTrue(power.top > base.top);
        assertEquals(base.bottom, power.bottom, 0.01f);
        assertTrue(power.width > base.width);
    }

    @Test
    public void nodesWithMissingChildrenStillLayOut() {
        // A fraction built with only one child still has to measure to a positive height.
        PhotoMathSolverNode lonely = new PhotoMathSolverNode(
                com.microblink.results.photomath.PhotoMathSolverNodeType.PHOTOMATH_SOLVER_FRAC_NODE,
                new PhotoMathSolverNode[]{parse("1")}, null, null);
        EquationView view = new EquationView(app);
        assertTrue(measuredHeight(view, lonely) > 0);
    }

    @Test
    public void mathTextViewShowsTheStepsNodeInItsText() {
        MathTextView text = new MathTextView(app);
        text.setEquation("Divide both sides by {1}", new PhotoMathSolverNode[]{parse("frac(1,2)")});
        Spanned shown = (Spanned) text.getText();
        ImageSpan[] pictures = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // The span begins right after the 21 characters that precede the placeholder.
        assertEquals("Divide both sides by ".length(), shown.getSpanStart(pictures[0]));
        // A positive intrinsic height shows the node was drawn rather than left empty.
        assertTrue(pictures[0].getDrawable().getIntrinsicHeight() > 0);
    }
}
