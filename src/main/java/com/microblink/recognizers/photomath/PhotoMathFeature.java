package com.microblink.recognizers.photomath;

/**
 * Scanning features for PhotoMath recognizer.
 */
public enum PhotoMathFeature {
    /**
     * Basic feature group.
     */
    PHOTOMATH_FEATURE_BASIC,

    /**
     * Equations of second degree.
     */
    PHOTOMATH_FEATURE_EQ2,

    /**
     * Every constant is stored and sent to native code by ordinal, so new values go at the end and
     * existing ones keep their place.
     */
    PHOTOMATH_FEATURE_VERTICAL,

    /**
     * Systems of equations.
     */
    PHOTOMATH_FEATURE_SYSTEM_OF_EQUATIONS,

    /**
     * Inequalities.
     */
    PHOTOMATH_FEATURE_INEQUALITIES,

    /**
     * Systems of inequalities.
     */
    PHOTOMATH_FEATURE_SYSTEM_OF_INEQUALITIES,

    /**
     * Equations with an absolute value.
     */
    PHOTOMATH_FEATURE_ABS_EQUATIONS,

    /**
     * Inequalities with an absolute value.
     */
    PHOTOMATH_FEATURE_ABS_INEQUALITIES,

    /**
     * Polynomial algebra.
     */
    PHOTOMATH_FEATURE_POLYNOMIAL_ALGEBRA,

    /**
     * Giac solver.
     */
    PHOTOMATH_FEATURE_GIAC
}
