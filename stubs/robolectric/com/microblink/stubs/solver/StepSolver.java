/*
 * Part of the stand-in for the SDK's native solver library, which is not rebuilt: a plain solver that computes
 * every answer from its input. Exact fraction arithmetic (+ - * /, fractions, integer powers, exact roots,
 * brackets, signs) is done one rewrite a step; a linear equation in one variable is solved to `x = value`.
 * Anything else gets a single NOT_SUPPORTED step.
 */
package com.microblink.stubs.solver;

import static com.microblink.results.photomath.PhotoMathSolverNodeType.*;
import static com.microblink.results.photomath.PhotoMathSolverStepType.*;

import com.microblink.recognizers.photomath.PhotoMathFeature;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverNodeType;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.results.photomath.PhotoMathSolverSolvingLevel;
import com.microblink.results.photomath.PhotoMathSolverStep;
import com.microblink.results.photomath.PhotoMathSolverStepType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class StepSolver {

    /** One rewrite: from node `left` to node `right`, at `path` in both. */
    static final class Step {
        final PhotoMathSolverStepType type;
        final int left;
        final int right;
        final int[] path;
        final Expr[] args;

        Step(PhotoMathSolverStepType type, int left, int right, int[] path, Expr... args) {
            this.type = type;
            this.left = left;
            this.right = right;
            this.path = path;
            this.args = args;
        }

        PhotoMathSolverStep toStep() {
            PhotoMathSolverNode[] nodes = new PhotoMathSolverNode[args.length];
            for (int i = 0; i < args.length; i++) {
                nodes[i] = args[i].toNode();
            }
            return new PhotoMathSolverStep(type, nodes, left, right, path, path, new int[][]{path},
                    new int[][]{path}, new PhotoMathFeature[0]);
        }
    }

    /** Thrown where the input divides by zero or raises zero to a power that is not positive. */
    private static final class Undefined extends Exception {
        final PhotoMathSolverStepType type;

        Undefined(PhotoMathSolverStepType type) {
            this.type = type;
        }
    }

    private static final int[] ROOT = new int[0];
    private static final int MAX_EXPONENT = 256;
    private static final int MAX_FACTORIAL = 100;

    final List<Expr> nodes = new ArrayList<>();
    final List<Step> steps = new ArrayList<>();
    PhotoMathSolverSolvingLevel level = PhotoMathSolverSolvingLevel.PHOTOMATH_SOLVER_LEVEL_BASIC_MATH;

    private StepSolver(Expr input) {
        nodes.add(input);
    }

    private StepSolver() {
    }

    /** A result with no nodes and steps yet, at the given level, for {@link ResultText}. */
    static StepSolver empty(PhotoMathSolverSolvingLevel level) {
        StepSolver result = new StepSolver();
        result.level = level;
        return result;
    }

    /** Solves a prefix expression; null when it does not parse. */
    static PhotoMathResult solve(String prefix) {
        Expr input = Prefix.parse(prefix);
        if (input == null) {
            return null;
        }
        StepSolver solver = new StepSolver(input);
        solver.run();
        return new PhotoMathResult(true, solver.toResult(), Prefix.print(input));
    }

    PhotoMathSolverResult toResult() {
        PhotoMathSolverNode[] solverNodes = new PhotoMathSolverNode[nodes.size()];
        for (int i = 0; i < solverNodes.length; i++) {
            solverNodes[i] = nodes.get(i).toNode();
        }
        PhotoMathSolverStep[] solverSteps = new PhotoMathSolverStep[steps.size()];
        for (int i = 0; i < solverSteps.length; i++) {
            solverSteps[i] = steps.get(i).toStep();
        }
        Map<PhotoMathSolverSolvingLevel, PhotoMathSolverStep[]> byLevel = new EnumMap<>(PhotoMathSolverSolvingLevel.class);
        byLevel.put(level, solverSteps);
        return new PhotoMathSolverResult(solverNodes, level, byLevel);
    }

    private Expr last() {
        return nodes.get(nodes.size() - 1);
    }

    private void rewrite(PhotoMathSolverStepType type, int[] path, Expr replacement) {
        Expr before = last();
        nodes.add(before.replace(path, 0, replacement));
        steps.add(new Step(type, nodes.size() - 2, nodes.size() - 1, path, before.at(path), replacement));
    }

    private void unsupported() {
        nodes.subList(1, nodes.size()).clear();
        steps.clear();
        steps.add(new Step(PHOTOMATH_SOLVER_NOT_SUPPORTED_STEP, 0, 0, ROOT));
    }

    private void run() {
        Expr input = last();
        Set<String> variables = new TreeSet<>();
        collectVariables(input, variables);
        boolean relation = input.is(PHOTOMATH_SOLVER_EQUALS_NODE) || input.is(PHOTOMATH_SOLVER_LT_NODE)
                || input.is(PHOTOMATH_SOLVER_LTE_NODE) || input.is(PHOTOMATH_SOLVER_GT_NODE)
                || input.is(PHOTOMATH_SOLVER_GTE_NODE);
        try {
            if (input.is(PHOTOMATH_SOLVER_EQUALS_NODE) && variables.size() == 1) {
                level = PhotoMathSolverSolvingLevel.PHOTOMATH_SOLVER_LEVEL_LINEAR_EQUATIONS;
                if (!solveLinearEquation(variables.iterator().next())) {
                    unsupported();
                    return;
                }
            } else if (relation || variables.size() > 1) {
                unsupported();
                return;
            } else if (variables.size() == 1) {
                String variable = variables.iterator().next();
                Rational[] form = linear(input, variable);
                if (form == null) {
                    unsupported();
                    return;
                }
                Expr simplified = linearExpr(form[0], form[1], variable);
                if (!simplified.equals(input)) {
                    rewrite(PHOTOMATH_SOLVER_SIMPLIFY_EXPRESSION_STEP, ROOT, simplified);
                }
            } else if (!evaluate()) {
                unsupported();
                return;
            }
        } catch (Undefined undefined) {
            nodes.add(Expr.leaf(PHOTOMATH_SOLVER_UNDEFINED_NODE, null));
            steps.add(new Step(undefined.type, nodes.size() - 2, nodes.size() - 1, ROOT));
            return;
        }
        if (steps.isEmpty()) {
            steps.add(new Step(PHOTOMATH_SOLVER_NO_STEPS_AVAILABLE_STEP, 0, 0, ROOT));
        }
        addRealValue();
    }

    /** Appends the decimal value of a fraction answer as the REAL_VALUE step. */
    private void addRealValue() {
        Expr answer = last();
        int[] path = answer.is(PHOTOMATH_SOLVER_EQUALS_NODE) ? new int[]{1}
                : answer.is(PHOTOMATH_SOLVER_END_EQUALS_NODE) ? new int[]{0} : ROOT;
        Rational value = valueOf(answer.at(path));
        if (value != null && !value.isInteger()) {
            rewrite(PHOTOMATH_SOLVER_REAL_VALUE_STEP, path, decimalExpr(value));
        }
    }

    private static void collectVariables(Expr expr, Set<String> variables) {
        if (expr.is(PHOTOMATH_SOLVER_VARIABLE_NODE)) {
            variables.add(expr.value);
        }
        for (Expr child : expr.children) {
            collectVariables(child, variables);
        }
    }

    // ---------------------------------------------------------------------------------------------- arithmetic

    /** Rewrites the innermost operations one at a time until the expression is a value. */
    private boolean evaluate() throws Undefined {
        while (true) {
            int[] path = findReducible(last(), new ArrayList<Integer>());
            if (path == null) {
                Expr done = last();
                return valueOf(done.is(PHOTOMATH_SOLVER_END_EQUALS_NODE) ? done.child(0) : done) != null;
            }
            Expr target = last().at(path);
            Rational value = reduce(target);
            if (value == null) {
                return false;
            }
            rewrite(stepTypeOf(target), path, valueExpr(value));
        }
    }

    /** The path of the leftmost innermost node that is not a value but whose children all are. */
    private static int[] findReducible(Expr expr, List<Integer> path) {
        if (valueOf(expr) != null) {
            return null;
        }
        boolean childrenAreValues = expr.children.length > 0;
        for (int i = 0; i < expr.children.length; i++) {
            path.add(i);
            int[] found = findReducible(expr.child(i), path);
            path.remove(path.size() - 1);
            if (found != null) {
                return found;
            }
            childrenAreValues &= valueOf(expr.child(i)) != null;
        }
        if (!childrenAreValues || expr.is(PHOTOMATH_SOLVER_END_EQUALS_NODE)) {
            return null;
        }
        int[] result = new int[path.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = path.get(i);
        }
        return result;
    }

    private static PhotoMathSolverStepType stepTypeOf(Expr expr) {
        switch (expr.type) {
            case PHOTOMATH_SOLVER_ADD_NODE:
                return PHOTOMATH_SOLVER_ADD_STEP;
            case PHOTOMATH_SOLVER_SUB_NODE:
                return PHOTOMATH_SOLVER_SUB_STEP;
            case PHOTOMATH_SOLVER_MUL_NODE:
            case PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE:
                return PHOTOMATH_SOLVER_MUL_STEP;
            case PHOTOMATH_SOLVER_FRAC_NODE:
                return expr.child(0).is(PHOTOMATH_SOLVER_CONSTANT_NODE) && expr.child(1).is(PHOTOMATH_SOLVER_CONSTANT_NODE)
                        ? PHOTOMATH_SOLVER_FRACTION_REDUCTION_STEP : PHOTOMATH_SOLVER_DIV_STEP;
            case PHOTOMATH_SOLVER_DIV_NODE:
                return PHOTOMATH_SOLVER_DIV_STEP;
            case PHOTOMATH_SOLVER_POWER_NODE:
                return PHOTOMATH_SOLVER_POW_STEP;
            case PHOTOMATH_SOLVER_BRACKET_NODE:
                return PHOTOMATH_SOLVER_REMOVE_BRACKET_STEP;
            case PHOTOMATH_SOLVER_ABS_NODE:
                return PHOTOMATH_SOLVER_ABS_STEP;
            case PHOTOMATH_SOLVER_ROOT_NODE:
            case PHOTOMATH_SOLVER_ROOT2_NODE:
                return PHOTOMATH_SOLVER_ROOT_STEP;
            case PHOTOMATH_SOLVER_FACTORIAL_NODE:
                return PHOTOMATH_SOLVER_FACT_STEP;
            default:
                return PHOTOMATH_SOLVER_MINUS_SIGN_STEP;
        }
    }

    /** The value of one operation on values; null where this solver cannot compute it. */
    private static Rational reduce(Expr expr) throws Undefined {
        Rational a = valueOf(expr.child(0));
        Rational b = expr.children.length > 1 ? valueOf(expr.child(1)) : null;
        switch (expr.type) {
            case PHOTOMATH_SOLVER_ADD_NODE:
                return a.add(b);
            case PHOTOMATH_SOLVER_SUB_NODE:
                return a.subtract(b);
            case PHOTOMATH_SOLVER_MUL_NODE:
            case PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE:
                return a.multiply(b);
            case PHOTOMATH_SOLVER_FRAC_NODE:
            case PHOTOMATH_SOLVER_DIV_NODE:
                if (b.isZero()) {
                    throw new Undefined(PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP);
                }
                return a.divide(b);
            case PHOTOMATH_SOLVER_POWER_NODE:
                if (!b.isInteger() || b.numerator.abs().compareTo(BigInteger.valueOf(MAX_EXPONENT)) > 0) {
                    return null;
                }
                if (a.isZero() && b.signum() <= 0) {
                    throw new Undefined(b.isZero() ? PHOTOMATH_SOLVER_ERROR_ZERO_POW_STEP : PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP);
                }
                return a.pow(b.numerator.intValue());
            case PHOTOMATH_SOLVER_BRACKET_NODE:
            case PHOTOMATH_SOLVER_POSITIVE_NODE:
                return a;
            case PHOTOMATH_SOLVER_NEGATIVE_NODE:
                return a.negate();
            case PHOTOMATH_SOLVER_ABS_NODE:
                return a.abs();
            case PHOTOMATH_SOLVER_ROOT2_NODE:
                return a.sqrt();
            case PHOTOMATH_SOLVER_ROOT_NODE:
                return b.equals(Rational.parse("2")) ? a.sqrt() : null;
            case PHOTOMATH_SOLVER_FACTORIAL_NODE:
                if (!a.isInteger() || a.signum() < 0 || a.numerator.intValue() > MAX_FACTORIAL) {
                    return null;
                }
                BigInteger factorial = BigInteger.ONE;
                for (int i = 2; i <= a.numerator.intValue(); i++) {
                    factorial = factorial.multiply(BigInteger.valueOf(i));
                }
                return Rational.of(factorial, BigInteger.ONE);
            default:
                return null;
        }
    }

    /** The value a node shows as a finished number (a constant, a reduced fraction, either negated), else null. */
    static Rational valueOf(Expr expr) {
        switch (expr.type) {
            case PHOTOMATH_SOLVER_CONSTANT_NODE:
                try {
                    return Rational.parse(expr.value);
                } catch (NumberFormatException e) {
                    return null;
                }
            case PHOTOMATH_SOLVER_NEGATIVE_NODE:
                Expr inner = expr.child(0);
                Rational value = inner.is(PHOTOMATH_SOLVER_NEGATIVE_NODE) ? null : valueOf(inner);
                return value == null || value.isZero() ? null : value.negate();
            case PHOTOMATH_SOLVER_FRAC_NODE:
                Rational top = valueOf(expr.child(0));
                Rational bottom = valueOf(expr.child(1));
                if (!expr.child(0).is(PHOTOMATH_SOLVER_CONSTANT_NODE) || !expr.child(1).is(PHOTOMATH_SOLVER_CONSTANT_NODE)
                        || top == null || bottom == null || !top.isInteger() || !bottom.isInteger() || bottom.isZero()) {
                    return null;
                }
                Rational fraction = top.divide(bottom);
                return fraction.numerator.abs().equals(top.numerator) && fraction.denominator.equals(bottom.numerator)
                        && !fraction.isInteger() ? fraction : null;
            default:
                return null;
        }
    }

    static Expr valueExpr(Rational value) {
        Rational magnitude = value.abs();
        Expr expr = magnitude.isInteger()
                ? Expr.leaf(PHOTOMATH_SOLVER_CONSTANT_NODE, magnitude.numerator.toString())
                : Expr.of(PHOTOMATH_SOLVER_FRAC_NODE, Expr.leaf(PHOTOMATH_SOLVER_CONSTANT_NODE, magnitude.numerator.toString()),
                        Expr.leaf(PHOTOMATH_SOLVER_CONSTANT_NODE, magnitude.denominator.toString()));
        return value.signum() < 0 ? Expr.of(PHOTOMATH_SOLVER_NEGATIVE_NODE, expr) : expr;
    }

    private static Expr decimalExpr(Rational value) {
        Expr expr = Expr.leaf(PHOTOMATH_SOLVER_CONSTANT_NODE, value.abs().toDecimal());
        return value.signum() < 0 ? Expr.of(PHOTOMATH_SOLVER_NEGATIVE_NODE, expr) : expr;
    }

    // ---------------------------------------------------------------------------------------------- linear

    /** The form a*variable + b of an expression, as {a, b}; null where it is not linear. */
    private static Rational[] linear(Expr expr, String variable) throws Undefined {
        Rational[] a;
        Rational[] b;
        switch (expr.type) {
            case PHOTOMATH_SOLVER_VARIABLE_NODE:
                return new Rational[]{Rational.ONE, Rational.ZERO};
            case PHOTOMATH_SOLVER_BRACKET_NODE:
            case PHOTOMATH_SOLVER_POSITIVE_NODE:
                return linear(expr.child(0), variable);
            case PHOTOMATH_SOLVER_NEGATIVE_NODE:
                a = linear(expr.child(0), variable);
                return a == null ? null : new Rational[]{a[0].negate(), a[1].negate()};
            case PHOTOMATH_SOLVER_ADD_NODE:
            case PHOTOMATH_SOLVER_SUB_NODE:
                a = linear(expr.child(0), variable);
                b = linear(expr.child(1), variable);
                if (a == null || b == null) {
                    return null;
                }
                return expr.is(PHOTOMATH_SOLVER_ADD_NODE) ? new Rational[]{a[0].add(b[0]), a[1].add(b[1])}
                        : new Rational[]{a[0].subtract(b[0]), a[1].subtract(b[1])};
            case PHOTOMATH_SOLVER_MUL_NODE:
            case PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE:
                a = linear(expr.child(0), variable);
                b = linear(expr.child(1), variable);
                if (a == null || b == null || !a[0].isZero() && !b[0].isZero()) {
                    return null;
                }
                Rational[] factor = a[0].isZero() ? a : b;
                Rational[] other = a[0].isZero() ? b : a;
                return new Rational[]{other[0].multiply(factor[1]), other[1].multiply(factor[1])};
            case PHOTOMATH_SOLVER_DIV_NODE:
            case PHOTOMATH_SOLVER_FRAC_NODE:
                a = linear(expr.child(0), variable);
                b = linear(expr.child(1), variable);
                if (a == null || b == null || !b[0].isZero()) {
                    return null;
                }
                if (b[1].isZero()) {
                    throw new Undefined(PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP);
                }
                return new Rational[]{a[0].divide(b[1]), a[1].divide(b[1])};
            case PHOTOMATH_SOLVER_POWER_NODE:
                a = linear(expr.child(0), variable);
                b = linear(expr.child(1), variable);
                if (a == null || b == null || !b[0].isZero() || !b[1].isInteger()) {
                    return null;
                }
                if (b[1].equals(Rational.ONE)) {
                    return a;
                }
                if (!a[0].isZero()) {
                    return b[1].isZero() ? new Rational[]{Rational.ZERO, Rational.ONE} : null;
                }
                return new Rational[]{Rational.ZERO, reduce(Expr.of(PHOTOMATH_SOLVER_POWER_NODE,
                        valueExpr(a[1]), valueExpr(b[1])))};
            default:
                Rational value = valueOf(expr);
                if (value == null) {
                    Set<String> variables = new TreeSet<>();
                    collectVariables(expr, variables);
                    if (!variables.isEmpty()) {
                        return null;
                    }
                    StepSolver constant = new StepSolver(expr);
                    if (!constant.evaluate()) {
                        return null;
                    }
                    value = valueOf(constant.last());
                }
                return new Rational[]{Rational.ZERO, value};
        }
    }

    /** The tree of a*variable + b, with the variable's term first. */
    private static Expr linearExpr(Rational a, Rational b, String variable) {
        Expr variableExpr = Expr.leaf(PHOTOMATH_SOLVER_VARIABLE_NODE, variable);
        Expr term = null;
        if (!a.isZero()) {
            term = a.abs().equals(Rational.ONE) ? variableExpr
                    : Expr.of(PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE, valueExpr(a.abs()), variableExpr);
            if (a.signum() < 0) {
                term = Expr.of(PHOTOMATH_SOLVER_NEGATIVE_NODE, term);
            }
        }
        if (term == null) {
            return valueExpr(b);
        }
        if (b.isZero()) {
            return term;
        }
        return b.signum() > 0 ? Expr.of(PHOTOMATH_SOLVER_ADD_NODE, term, valueExpr(b))
                : Expr.of(PHOTOMATH_SOLVER_SUB_NODE, term, valueExpr(b.negate()));
    }

    /** Solves left = right for the variable: simplify each side, gather the terms, divide. */
    private boolean solveLinearEquation(String variable) throws Undefined {
        Rational[] left = linear(last().child(0), variable);
        Rational[] right = linear(last().child(1), variable);
        if (left == null || right == null) {
            return false;
        }
        for (int side = 0; side < 2; side++) {
            Rational[] form = side == 0 ? left : right;
            Expr simplified = linearExpr(form[0], form[1], variable);
            if (!simplified.equals(last().child(side))) {
                rewrite(PHOTOMATH_SOLVER_SIMPLIFY_EXPRESSION_STEP, new int[]{side}, simplified);
            }
        }
        Rational a = left[0].subtract(right[0]);
        Rational b = right[1].subtract(left[1]);
        Expr gathered = Expr.of(PHOTOMATH_SOLVER_EQUALS_NODE, linearExpr(a, Rational.ZERO, variable), valueExpr(b));
        if (!gathered.equals(last())) {
            rewrite(PHOTOMATH_SOLVER_REARRANGE_STEP, ROOT, gathered);
        }
        if (a.isZero()) {
            PhotoMathSolverNodeType answer = b.isZero() ? PHOTOMATH_SOLVER_ANY_REAL_SOLUTION_NODE
                    : PHOTOMATH_SOLVER_NO_REAL_SOLUTION_NODE;
            rewrite(PHOTOMATH_SOLVER_CHECK_RELATION_STEP, ROOT,
                    Expr.of(answer, Expr.leaf(PHOTOMATH_SOLVER_VARIABLE_NODE, variable)));
        } else if (!a.equals(Rational.ONE)) {
            rewrite(PHOTOMATH_SOLVER_EQ_DIV_STEP, ROOT, Expr.of(PHOTOMATH_SOLVER_EQUALS_NODE,
                    Expr.leaf(PHOTOMATH_SOLVER_VARIABLE_NODE, variable), valueExpr(b.divide(a))));
        }
        return true;
    }
}
