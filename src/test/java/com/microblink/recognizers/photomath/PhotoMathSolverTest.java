package com.microblink.recognizers.photomath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.results.photomath.PhotoMathSolverSolvingLevel;
import com.microblink.results.photomath.PhotoMathSolverStep;
import com.microblink.results.photomath.PhotoMathSolverStepType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoMathSolverTest {

    private PhotoMathSolver solver;

    @Before
    public void createSolverAsTheApplicationDoes() throws Exception {
        PhotoMathRecognizerSettings settings = new PhotoMathRecognizerSettings();
        settings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_EQ2);
        settings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_INEQUALITIES);
        assertTrue(settings.isPhotoMathFeatureEnabled(PhotoMathFeature.PHOTOMATH_FEATURE_EQ2));
        solver = new PhotoMathSolver(RuntimeEnvironment.getApplication(), settings);
    }

    private static String text(PhotoMathSolverNode node) {
        return node.getSolutionString();
    }

    @Test
    public void linearEquationSolvesThroughItsSteps() {
        PhotoMathResult result = solver.solveExpression("equals(add(muli(const(2);var(x));const(3));const(7))");
        assertTrue(result.isValid());
        PhotoMathSolverResult solved = result.getSolverResult();
        assertEquals(PhotoMathSolverSolvingLevel.PHOTOMATH_SOLVER_LEVEL_LINEAR_EQUATIONS, solved.getDefaultLevel());
        assertTrue(solved.isRegular(solved.getDefaultLevel()));
        PhotoMathSolverStep[] steps = solved.getSteps(solved.getDefaultLevel());
        assertEquals(2, steps.length);
        assertEquals("2x=4", text(steps[0].getRight()));
        assertEquals("x=2", text(steps[1].getRight()));
        assertEquals("x=2", text(solved.getFinalResult()));
        assertEquals("equals(add(muli(const(2);var(x));const(3));const(7))", result.getExtractorTreeString());
    }

    @Test
    public void infixConvertsToPrefixThatSolves() {
        String prefix = solver.convertInfixToPrefix("frac(1,2)+1/3");
        assertEquals("add(frac(const(1);const(2));div(const(1);const(3)))", prefix);
        PhotoMathSolverResult solved = solver.solveExpression(prefix).getSolverResult();
        PhotoMathSolverStep[] steps = solved.getSteps(solved.getDefaultLevel());
        assertEquals("frac(5,6)", text(steps[steps.length - 1].getRight()));
        assertTrue(solved.hasAlternativeSolution());
        assertEquals("0.8333", solved.getAlternativeSolutionNode().getValue());
        assertNotNull(solver.parseString(prefix));
    }

    @Test
    public void textThatDoesNotParseGivesNull() {
        assertNull(solver.convertInfixToPrefix("2+*3)"));
        assertNull(solver.parseString("add(const(1)"));
        assertNull(solver.solveExpression("nonsense"));
    }

    @Test
    public void whatItCannotSolveTakesTheUnsupportedPath() {
        PhotoMathSolverResult quadratic = solver.solveExpression(
                solver.convertInfixToPrefix("x^2+2x+1=0")).getSolverResult();
        assertTrue(quadratic.hasUnsupported(quadratic.getDefaultLevel()));

        PhotoMathSolverResult byZero = solver.solveExpression("frac(const(1);sub(const(2);const(2)))").getSolverResult();
        PhotoMathSolverStep[] steps = byZero.getSteps(byZero.getDefaultLevel());
        assertEquals(PhotoMathSolverStepType.PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP, steps[steps.length - 1].getType());
    }
}
