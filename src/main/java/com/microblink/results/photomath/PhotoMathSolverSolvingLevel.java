/*
 * Lists the solving levels used as keys for a result's step arrays.
 */
package com.microblink.results.photomath;

public enum PhotoMathSolverSolvingLevel {
    PHOTOMATH_SOLVER_LEVEL_BASIC_MATH,
    PHOTOMATH_SOLVER_LEVEL_LINEAR_EQUATIONS
}
