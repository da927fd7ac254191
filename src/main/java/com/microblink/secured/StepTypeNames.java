/*
 * Maps a solver step type to the string resource that names it, by the type's position in its
 * enum. Nothing ties a name to a type except its index, so the array's order has to match the
 * enum's constant order entry for entry. Inserting, removing or reordering a constant without the
 * same change here shifts every later name. No text is resolved here; callers turn the returned id
 * into a string.
 */
package com.microblink.secured;

import android.support.annotation.StringRes;

import com.microblink.photomath.R;
import com.microblink.results.photomath.PhotoMathSolverStepType;

/**
 * The text that describes each kind of solver step.
 */
public final class StepTypeNames {

    /** Indexed by the step type's ordinal. */
    private static final int[] NAMES = {
            R.string.step_type_add,
            R.string.step_type_sub,
            R.string.step_type_mul,
            R.string.step_type_div,
            R.string.step_type_pow,
            R.string.step_type_log,
            R.string.step_type_abs,
            R.string.step_type_polymul,
            R.string.step_type_order,
            R.string.step_type_fraction_simplification,
            R.string.step_type_minus_sign,
            R.string.step_type_common_denominator,
            R.string.step_type_fraction_reduction,
            R.string.step_type_mixed_fraction,
            R.string.step_type_to_mixed_frac,
            R.string.step_type_mixed_fraction_add,
            R.string.step_type_mixed_fraction_sub,
            R.string.step_type_root,
            R.string.step_type_partial_root,
            R.string.step_type_ln,
            R.string.step_type_exp,
            R.string.step_type_fact,
            R.string.step_type_real_to_frac,
            R.string.step_type_to_frac,
            R.string.step_type_rearrange,
            R.string.step_type_eq_mul,
            R.string.step_type_eq_div,
            R.string.step_type_eq2_init,
            R.string.step_type_eq2_factorization,
            R.string.step_type_eq2_add_sub,
            R.string.step_type_remove_bracket,
            R.string.step_type_check_relation,
            R.string.step_type_solution_intersection,
            R.string.step_type_solution_union,
            R.string.step_type_check_solution,
            R.string.step_type_not_supported,
            R.string.step_type_system_of_equations_combination,
            R.string.step_type_system_of_equations_resolve,
            R.string.step_type_system_of_equations_substitution,
            R.string.step_type_abs_equation,
            R.string.step_type_abs_inequalities,
            R.string.step_type_square_diff,
            R.string.step_type_to_square_diff,
            R.string.step_type_binomial_square,
            R.string.step_type_sin,
            R.string.step_type_cos,
            R.string.step_type_tan,
            R.string.step_type_cot,
            R.string.step_type_asin,
            R.string.step_type_acos,
            R.string.step_type_atan,
            R.string.step_type_acot,
            R.string.step_type_asinh,
            R.string.step_type_acosh,
            R.string.step_type_atanh,
            R.string.step_type_acoth,
            R.string.step_type_degrees_to_radians,
            R.string.step_type_error_div_by_zero,
            R.string.step_type_error_zero_pow,
            R.string.step_type_ineq_split,
            R.string.step_type_to_mul,
            R.string.step_type_root_norm,
            R.string.step_type_to_root,
            R.string.step_type_to_pow,
            R.string.step_type_factorization,
            R.string.step_type_simplify_expression,
            R.string.step_type_join,
            R.string.step_type_split,
            R.string.step_type_pow_pow,
            R.string.step_type_pow_common_base,
            R.string.step_type_pow_common_exponent,
            R.string.step_type_pow_negative_exponent,
            R.string.step_type_no_steps_available,
            R.string.step_type_abs_restriction,
            R.string.step_type_denominator_restriction,
            R.string.step_type_polyr_negate,
            R.string.step_type_polyr_order,
            R.string.step_type_polyr_extract,
            R.string.step_type_polyr_extract_negative,
            R.string.step_type_polyr_extract_common,
            R.string.step_type_polyr_cubes_diff,
            R.string.step_type_polyr_cubes_sum,
            R.string.step_type_polyr_diff_squares,
            R.string.step_type_polyr_squared_diff,
            R.string.step_type_polyr_squared_sum,
            R.string.step_type_polyr_quadratic_trinomial,
            R.string.step_type_eq_cross_mul,
            R.string.step_type_eq_split,
            R.string.step_type_ex_solve_equation,
            R.string.step_type_ex_solve_inequality,
            R.string.step_type_ex_solve_system_of_equations,
            R.string.step_type_ex_solve_system_of_inequalities,
            R.string.step_type_ex_integrate,
            R.string.step_type_ex_factor,
            R.string.step_type_ex_derive,
            R.string.step_type_ex_calculate,
            R.string.step_type_real_value
    };

    /**
     * No instances; the lookup is static.
     */
    private StepTypeNames() {
    }

    /**
     * The result is a resource id, to be resolved through a Context, for example with getString.
     */
    @StringRes
    public static int nameFor(PhotoMathSolverStepType type) {
        // The constant's name plays no part, only its position: ordinal 0 gives step_type_add and
        // ordinal 3 gives step_type_div. An ordinal at or past the array's length throws
        // ArrayIndexOutOfBoundsException, and a null type throws NullPointerException.
        return NAMES[type.ordinal()];
    }
}
