/*
 * Checks how solver results are built, parcelled and guarded, using small hand-made node arrays
 * and steps at the basic-math level. The helpers build constant nodes and steps that point into
 * the node array by index. They wrap the steps in a result whose default level is basic math. The
 * tests cover how a trailing real-value step is split off as an alternative solution, that a
 * parcelled result keeps a level the split left empty, and that a disposed or absent solver does
 * no work.
 */
package com.microblink.results.photomath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.microblink.photomath.PhotoMath;
import com.microblink.recognizers.photomath.PhotoMathSolver;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoMathSolverResultTest {

    private static PhotoMathSolverNode constant(String value) {
        // Has no children and passes the value as both string arguments.
        return new PhotoMathSolverNode(PhotoMathSolverNodeType.PHOTOMATH_SOLVER_CONSTANT_NODE, null, value, value);
    }

    private static PhotoMathSolverStep step(PhotoMathSolverStepType type, int left, int right) {
        // The two ints are used as indexes into the node array, so step(type, 1, 2) goes from
        // nodes[1] to nodes[2]. Every other part is null.
        return new PhotoMathSolverStep(type, null, left, right, null, null, null, null, null);
    }

    private static PhotoMathSolverResult solve(PhotoMathSolverNode[] nodes, PhotoMathSolverStep... steps) {
        // The EnumMap holds steps only for the basic-math level, and no other level has an entry.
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
        // With 2/4 to 1/2 to 0.5, the real-value step is removed from the steps and its target
        // node, 0.5, becomes the alternative, which leaves one step.
        assertTrue(result.hasAlternativeSolution());
        assertSame(nodes[2], result.getAlternativeSolutionNode());
        assertEquals(1, result.getSteps(result.getDefaultLevel()).length);

        // When an error step comes first, no alternative is set, yet only one step remains, so the
        // real-value step is dropped in this case too.
        PhotoMathSolverResult afterError = solve(nodes,
                step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP, 0, 1),
                step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_REAL_VALUE_STEP, 1, 2));
        assertFalse(afterError.hasAlternativeSolution());
        assertEquals(1, afterError.getSteps(afterError.getDefaultLevel()).length);
    }

    @Test
    public void parcelledResultStaysValidAndKeepsALevelLeftEmptyByTheRealValueStep() {
        PhotoMathSolverNode[] nodes = {constant("1/2"), constant("0.5")};
        PhotoMathResult result = new PhotoMathResult(true,
                solve(nodes, step(PhotoMathSolverStepType.PHOTOMATH_SOLVER_REAL_VALUE_STEP, 0, 1)), "const(0.5)");
        // The result is written, rewound to position 0 and read back through CREATOR, the same
        // path a parcelable intent extra takes.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PhotoMathResult read = PhotoMathResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(read.isValid());
        PhotoMathSolverResult solved = read.getSolverResult();
        // The only step was the real-value one, so the level is empty, yet it still counts as
        // regular and not as unsupported.
        assertEquals(0, solved.getSteps(solved.getDefaultLevel()).length);
        assertTrue(solved.isRegular(solved.getDefaultLevel()));
        assertFalse(solved.hasUnsupported(solved.getDefaultLevel()));
    }

    @Test
    public void disposedSolverRefusesToSolve() throws Exception {
        PhotoMathSolver solver = new PhotoMathSolver(RuntimeEnvironment.getApplication(), PhotoMath.getRecognizerSettings());
        // Solving after dispose must throw a RuntimeException with exactly this message.
        solver.dispose();
        try {
            solver.solveExpression("add(const(1);const(2))");
            fail("a disposed solver solved");
        } catch (RuntimeException expected) {
            assertEquals("Solver is not initialized and cannot be used!", expected.getMessage());
        }
    }

    @Test
    public void storedResultReadsBackAsNullWithoutASolver() {
        PhotoMathSolver solver = PhotoMath.getSolver();
        // The shared instance's solver field is set to null by reflection and restored in finally,
        // so later tests still find a solver. With no solver, a stored prefix string is expected
        // to deserialise as null.
        ReflectionHelpers.setField(PhotoMath.getInstance(), "solver", null);
        try {
            assertNull(PhotoMath.getSerializer().fromJson("\"add(const(1);const(2))\"", PhotoMathResult.class));
        } finally {
            ReflectionHelpers.setField(PhotoMath.getInstance(), "solver", solver);
        }
    }
}
