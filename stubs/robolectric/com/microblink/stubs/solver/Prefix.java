/*
 * Part of the stand-in for the SDK's native solver library: the prefix form `name(arg;arg;...)` that the app
 * stores and sends to the solver, read into trees and written back.
 */
package com.microblink.stubs.solver;

import static com.microblink.results.photomath.PhotoMathSolverNodeType.*;

import com.microblink.results.photomath.PhotoMathSolverNodeType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Prefix {

    private static final Map<String, PhotoMathSolverNodeType> TYPES = new HashMap<>();
    private static final Map<PhotoMathSolverNodeType, String> NAMES = new EnumMap<>(PhotoMathSolverNodeType.class);

    static {
        name("const", PHOTOMATH_SOLVER_CONSTANT_NODE);
        name("var", PHOTOMATH_SOLVER_VARIABLE_NODE);
        name("add", PHOTOMATH_SOLVER_ADD_NODE);
        name("sub", PHOTOMATH_SOLVER_SUB_NODE);
        name("addsubprefix", PHOTOMATH_SOLVER_ADD_SUB_PREFIX_NODE);
        name("addsub", PHOTOMATH_SOLVER_ADD_SUB_NODE);
        name("mul", PHOTOMATH_SOLVER_MUL_NODE);
        name("muli", PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE);
        name("div", PHOTOMATH_SOLVER_DIV_NODE);
        name("frac", PHOTOMATH_SOLVER_FRAC_NODE);
        name("pow", PHOTOMATH_SOLVER_POWER_NODE);
        name("root", PHOTOMATH_SOLVER_ROOT_NODE);
        name("root2", PHOTOMATH_SOLVER_ROOT2_NODE);
        name("bracket", PHOTOMATH_SOLVER_BRACKET_NODE);
        name("abs", PHOTOMATH_SOLVER_ABS_NODE);
        name("negative", PHOTOMATH_SOLVER_NEGATIVE_NODE);
        name("positive", PHOTOMATH_SOLVER_POSITIVE_NODE);
        name("equals", PHOTOMATH_SOLVER_EQUALS_NODE);
        name("endequals", PHOTOMATH_SOLVER_END_EQUALS_NODE);
        name("lt", PHOTOMATH_SOLVER_LT_NODE);
        name("lte", PHOTOMATH_SOLVER_LTE_NODE);
        name("gt", PHOTOMATH_SOLVER_GT_NODE);
        name("gte", PHOTOMATH_SOLVER_GTE_NODE);
        name("factorial", PHOTOMATH_SOLVER_FACTORIAL_NODE);
        name("degree", PHOTOMATH_SOLVER_DEGREE_NODE);
        name("log", PHOTOMATH_SOLVER_LOG_NODE);
        name("log10", PHOTOMATH_SOLVER_LOG10_NODE);
        name("ln", PHOTOMATH_SOLVER_LN_NODE);
        name("exp", PHOTOMATH_SOLVER_EXP_NODE);
        name("sin", PHOTOMATH_SOLVER_SIN_NODE);
        name("cos", PHOTOMATH_SOLVER_COS_NODE);
        name("tan", PHOTOMATH_SOLVER_TAN_NODE);
        name("cot", PHOTOMATH_SOLVER_COT_NODE);
        name("arcsin", PHOTOMATH_SOLVER_ASIN_NODE);
        name("arccos", PHOTOMATH_SOLVER_ACOS_NODE);
        name("arctan", PHOTOMATH_SOLVER_ATAN_NODE);
        name("arccot", PHOTOMATH_SOLVER_ACOT_NODE);
        name("sinh", PHOTOMATH_SOLVER_SINH_NODE);
        name("cosh", PHOTOMATH_SOLVER_COSH_NODE);
        name("tanh", PHOTOMATH_SOLVER_TANH_NODE);
        name("coth", PHOTOMATH_SOLVER_COTH_NODE);
        name("asinh", PHOTOMATH_SOLVER_ASINH_NODE);
        name("acosh", PHOTOMATH_SOLVER_ACOSH_NODE);
        name("arctanh", PHOTOMATH_SOLVER_ATANH_NODE);
        name("arccoth", PHOTOMATH_SOLVER_ACOTH_NODE);
        name("sign", PHOTOMATH_SOLVER_SIGN_NODE);
        name("integral", PHOTOMATH_SOLVER_INTEGRAL_NODE);
        name("definiteintegral", PHOTOMATH_SOLVER_DEFINITE_INTEGRAL_NODE);
        name("derivation", PHOTOMATH_SOLVER_DERVATION_NODE);
        name("system", PHOTOMATH_SOLVER_SYSTEM_OF_EQUATIONS_NODE);
        name("undefined", PHOTOMATH_SOLVER_UNDEFINED_NODE);
        name("norealsolution", PHOTOMATH_SOLVER_NO_REAL_SOLUTION_NODE);
        name("anyrealsolution", PHOTOMATH_SOLVER_ANY_REAL_SOLUTION_NODE);
        name("realvalue", PHOTOMATH_SOLVER_REAL_VALUE_NODE);
        name("infinity", PHOTOMATH_SOLVER_INFINITY_NODE);
        name("rightarrow", PHOTOMATH_SOLVER_RIGHT_ARROW_NODE);
    }

    private static void name(String name, PhotoMathSolverNodeType type) {
        TYPES.put(name, type);
        NAMES.put(type, name);
    }

    private Prefix() {
    }

    static String nameOf(PhotoMathSolverNodeType type) {
        return NAMES.get(type);
    }

    static PhotoMathSolverNodeType typeOf(String name) {
        return TYPES.get(name);
    }

    /** Reads a prefix expression; null when it is not one. */
    static Expr parse(String text) {
        if (text == null) {
            return null;
        }
        int[] at = {0};
        Expr expr = read(text.replace(" ", ""), at);
        return expr != null && at[0] == text.replace(" ", "").length() ? expr : null;
    }

    private static Expr read(String text, int[] at) {
        int open = text.indexOf('(', at[0]);
        if (open < 0) {
            return null;
        }
        PhotoMathSolverNodeType type = TYPES.get(text.substring(at[0], open));
        if (type == null) {
            return null;
        }
        if (type == PHOTOMATH_SOLVER_CONSTANT_NODE || type == PHOTOMATH_SOLVER_VARIABLE_NODE) {
            int close = text.indexOf(')', open);
            if (close < 0 || close == open + 1) {
                return null;
            }
            at[0] = close + 1;
            return Expr.leaf(type, text.substring(open + 1, close));
        }
        at[0] = open + 1;
        List<Expr> children = new ArrayList<>();
        if (text.startsWith(")", at[0])) {
            at[0]++;
            return Expr.of(type);
        }
        while (true) {
            Expr child = read(text, at);
            if (child == null || at[0] >= text.length()) {
                return null;
            }
            children.add(child);
            char next = text.charAt(at[0]++);
            if (next == ')') {
                return Expr.of(type, children.toArray(new Expr[0]));
            }
            if (next != ';') {
                return null;
            }
        }
    }

    static String print(Expr expr) {
        StringBuilder text = new StringBuilder();
        print(expr, text);
        return text.toString();
    }

    private static void print(Expr expr, StringBuilder text) {
        text.append(NAMES.get(expr.type)).append('(');
        if (expr.value != null) {
            text.append(expr.value);
        }
        for (int i = 0; i < expr.children.length; i++) {
            if (i > 0) {
                text.append(';');
            }
            print(expr.children[i], text);
        }
        text.append(')');
    }
}
