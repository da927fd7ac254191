/*
 * Stand-in for the native part of PhotoMathSolver (the SDK's native solving engine is not in this tree and is
 * not rebuilt): parsing and printing of the prefix and infix forms, and the plain solver of StepSolver.
 */
package com.microblink.stubs.solver;

import com.microblink.recognizers.photomath.PhotoMathSolver;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PhotoMathSolver.class)
public class ShadowPhotoMathSolver {

    @Implementation
    protected static long nativeInit(long nativeSettingsContext) {
        return nativeSettingsContext == 0 ? 0 : NativeHandles.next();
    }

    @Implementation
    protected static void nativeTerm(long nativeContext) {
        // Nothing is held per solver.
    }

    @Implementation
    protected static PhotoMathResult nativeSolveExpression(long nativeContext, String expression) {
        return StepSolver.solve(expression);
    }

    @Implementation
    protected static PhotoMathSolverNode fromString(long nativeContext, String expr) {
        Expr node = Prefix.parse(expr);
        return node == null ? null : node.toNode();
    }

    @Implementation
    protected static String nativeConvertInfixToPrefix(String expr) {
        Expr node = Infix.parse(expr);
        return node == null ? null : Prefix.print(node);
    }

    @Implementation
    protected static PhotoMathSolverResult nativeDeserializeSolverResult(String expr) {
        return expr == null ? null : ResultText.read(expr);
    }
}
