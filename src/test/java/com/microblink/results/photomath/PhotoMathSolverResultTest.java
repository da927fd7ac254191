package com.microblink.results.photomath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoMathSolverResultTest {

    private static PhotoMathSolverNode constant(String value) {
        return new PhotoMathSolverNode(PhotoMathSolverNodeType.PHOTOMATH_SOLVER_CONSTANT_NODE, null, value, value);
    }

    private static PhotoMathSolverStep step(PhotoMathSolverStepType type, int left, int right) {
        return new PhotoMathSolverStep(type, null, left, right, null, null, null, null, null);
    }

    private static PhotoMathSolverResult solve(PhotoMathSolverNode[] nodes, PhotoMathSolverStep... steps) {
        Map<PhotoMathSolverSolvingLevel, PhotoMathSolverStep[]> byLevel = new EnumMap<>(PhotoMathSolverSolvingLevel.class);
        byLevel.put(PhotoMathSolverSolvingLevel.PHOTOMATH_SOLVER_LEVEL_BASIC_MATH, steps);
        return new PhotoMathSolverResult(nodes, PhotoMathSolverSolvingLevel.PHOTOMATH_SOLVER_LEVEL_BASIC_MATH, byLevel);
    }

    @Test
    public void trailingRealValueStepBecomesTheAlternativeSolutionUnlessAnErrorPrecedesIt() {
        PhotoMathSolverNode[] nodes = {constant("2/4"), constant("1/2"), constant("0.5")};
        PhotoMathSolverResult result = solve(nodes,
                step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_FRACTION_REDUCTION_STEP, 0, 1),
                step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_REAL_VALUE_STEP, 1, 2));
        assertTrue(result.hasAlternativeSolution());
        assertSame(nodes[2], result.getAlternativeSolutionNode());
        assertEquals(1, result.getSteps(result.getDefaultLevel()).length);

        PhotoMathSolverResult afterError = solve(nodes,
                step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP, 0, 1),
                step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_REAL_VALUE_STEP, 1, 2));
        assertFalse(afterError.hasAlternativeSolution());
        assertEquals(1, afterError.getSteps(afterError.getDefaultLevel()).length);
    }
}
