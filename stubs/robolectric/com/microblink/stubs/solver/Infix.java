/*
 * Part of the stand-in for the SDK's native solver library: the infix text that the editor and the step texts
 * send (`2x+3=7`, `frac(1,2)+root2(x)`, `x^(2)`, `a<=b`, `+-`), read into trees, and trees written back as such text.
 */
package com.microblink.stubs.solver;

import static com.microblink.results.photomath.PhotoMathSolverNodeType.*;

import com.microblink.results.photomath.PhotoMathSolverNodeType;

import java.util.ArrayList;
import java.util.List;

final class Infix {

    private final String text;
    private int at;

    private Infix(String text) {
        this.text = text;
    }

    /** Reads infix text; null when it does not parse. */
    static Expr parse(String text) {
        if (text == null) {
            return null;
        }
        Infix parser = new Infix(text);
        try {
            Expr expr = parser.implication();
            parser.skipSpace();
            return parser.at == text.length() ? expr : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void skipSpace() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
            at++;
        }
    }

    private boolean take(String token) {
        skipSpace();
        if (text.startsWith(token, at)) {
            at += token.length();
            return true;
        }
        return false;
    }

    /** Relations joined by `>>`, the arrow of a rule such as `frac(a,b)=frac(c,d)>>a d=c b`. */
    private Expr implication() {
        Expr left = relation();
        while (take(">>")) {
            left = Expr.of(PHOTOMATH_SOLVER_RIGHT_ARROW_NODE, left, relation());
        }
        return left;
    }

    private Expr relation() {
        Expr left = sum();
        PhotoMathSolverNodeType type = null;
        if (take("<=")) {
            type = PHOTOMATH_SOLVER_LTE_NODE;
        } else if (take(">=")) {
            type = PHOTOMATH_SOLVER_GTE_NODE;
        } else if (take("<")) {
            type = PHOTOMATH_SOLVER_LT_NODE;
        } else if (!text.startsWith(">>", at) && take(">")) {
            type = PHOTOMATH_SOLVER_GT_NODE;
        } else if (take("=")) {
            skipSpace();
            if (at == text.length() || text.charAt(at) == ')' || text.charAt(at) == ',') {
                return Expr.of(PHOTOMATH_SOLVER_END_EQUALS_NODE, left);
            }
            type = PHOTOMATH_SOLVER_EQUALS_NODE;
        }
        return type == null ? left : Expr.of(type, left, sum());
    }

    private Expr sum() {
        Expr left;
        if (take("+-")) {
            left = Expr.of(PHOTOMATH_SOLVER_ADD_SUB_PREFIX_NODE, term());
        } else if (take("-")) {
            left = Expr.of(PHOTOMATH_SOLVER_NEGATIVE_NODE, term());
        } else if (take("+")) {
            left = Expr.of(PHOTOMATH_SOLVER_POSITIVE_NODE, term());
        } else {
            left = term();
        }
        while (true) {
            if (take("+-")) {
                left = Expr.of(PHOTOMATH_SOLVER_ADD_SUB_NODE, left, term());
            } else if (take("+")) {
                left = Expr.of(PHOTOMATH_SOLVER_ADD_NODE, left, term());
            } else if (take("-")) {
                left = Expr.of(PHOTOMATH_SOLVER_SUB_NODE, left, term());
            } else {
                return left;
            }
        }
    }

    private Expr term() {
        Expr left = factor();
        while (true) {
            if (take("*")) {
                left = Expr.of(PHOTOMATH_SOLVER_MUL_NODE, left, factor());
            } else if (take("/") || take(":")) {
                left = Expr.of(PHOTOMATH_SOLVER_DIV_NODE, left, factor());
            } else if (startsPrimary()) {
                left = Expr.of(PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE, left, power());
            } else {
                return left;
            }
        }
    }

    private boolean startsPrimary() {
        skipSpace();
        if (at >= text.length()) {
            return false;
        }
        char c = text.charAt(at);
        return Character.isLetterOrDigit(c) || c == '.' || c == '(';
    }

    private Expr factor() {
        if (take("-")) {
            return Expr.of(PHOTOMATH_SOLVER_NEGATIVE_NODE, factor());
        }
        return power();
    }

    private Expr power() {
        Expr base = postfix();
        if (!take("^")) {
            return base;
        }
        Expr exponent;
        if (take("(")) {
            exponent = relation();
            expect(")");
        } else {
            exponent = take("-") ? Expr.of(PHOTOMATH_SOLVER_NEGATIVE_NODE, power()) : power();
        }
        return Expr.of(PHOTOMATH_SOLVER_POWER_NODE, base, exponent);
    }

    private Expr postfix() {
        Expr expr = primary();
        while (true) {
            if (take("!")) {
                expr = Expr.of(PHOTOMATH_SOLVER_FACTORIAL_NODE, expr);
            } else if (take("\u00b0")) {
                expr = Expr.of(PHOTOMATH_SOLVER_DEGREE_NODE, expr);
            } else {
                return expr;
            }
        }
    }

    private Expr primary() {
        skipSpace();
        if (at >= text.length()) {
            throw new IllegalArgumentException("end of text");
        }
        char c = text.charAt(at);
        if (Character.isDigit(c) || c == '.') {
            int start = at;
            while (at < text.length() && (Character.isDigit(text.charAt(at)) || text.charAt(at) == '.')) {
                at++;
            }
            String number = text.substring(start, at);
            if (number.equals(".") || number.indexOf('.') != number.lastIndexOf('.')) {
                throw new IllegalArgumentException(number);
            }
            return Expr.leaf(PHOTOMATH_SOLVER_CONSTANT_NODE, number);
        }
        if (take("(")) {
            Expr inner = relation();
            expect(")");
            return Expr.of(PHOTOMATH_SOLVER_BRACKET_NODE, inner);
        }
        if (Character.isLetter(c)) {
            int end = at;
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                end++;
            }
            String word = text.substring(at, end);
            PhotoMathSolverNodeType function = Prefix.typeOf(word);
            if (function != null && text.startsWith("(", end) && word.length() > 1) {
                at = end + 1;
                List<Expr> arguments = new ArrayList<>();
                do {
                    arguments.add(relation());
                } while (take(","));
                expect(")");
                return Expr.of(function, arguments.toArray(new Expr[0]));
            }
            at++;
            return Expr.leaf(PHOTOMATH_SOLVER_VARIABLE_NODE, String.valueOf(c));
        }
        throw new IllegalArgumentException("unexpected " + c);
    }

    private void expect(String token) {
        if (!take(token)) {
            throw new IllegalArgumentException("expected " + token);
        }
    }

    /** Writes a tree as infix text that {@link #parse} reads back into the same tree. */
    static String print(Expr expr) {
        switch (expr.type) {
            case PHOTOMATH_SOLVER_CONSTANT_NODE:
            case PHOTOMATH_SOLVER_VARIABLE_NODE:
                return expr.value;
            case PHOTOMATH_SOLVER_ADD_NODE:
                return print(expr.child(0)) + "+" + print(expr.child(1));
            case PHOTOMATH_SOLVER_SUB_NODE:
                return print(expr.child(0)) + "-" + print(expr.child(1));
            case PHOTOMATH_SOLVER_ADD_SUB_NODE:
                return print(expr.child(0)) + "+-" + print(expr.child(1));
            case PHOTOMATH_SOLVER_ADD_SUB_PREFIX_NODE:
                return "+-" + print(expr.child(0));
            case PHOTOMATH_SOLVER_MUL_NODE:
                return print(expr.child(0)) + "*" + print(expr.child(1));
            case PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE:
                String left = print(expr.child(0));
                String right = print(expr.child(1));
                boolean join = Character.isDigit(right.charAt(0))
                        || Character.isLetter(left.charAt(left.length() - 1)) && Character.isLetter(right.charAt(0));
                return left + (join ? " " : "") + right;
            case PHOTOMATH_SOLVER_DIV_NODE:
                return print(expr.child(0)) + "/" + print(expr.child(1));
            case PHOTOMATH_SOLVER_POWER_NODE:
                Expr exponent = expr.child(1);
                boolean plain = exponent.children.length == 0;
                return print(expr.child(0)) + "^" + (plain ? print(exponent) : "(" + print(exponent) + ")");
            case PHOTOMATH_SOLVER_BRACKET_NODE:
                return "(" + print(expr.child(0)) + ")";
            case PHOTOMATH_SOLVER_NEGATIVE_NODE:
                return "-" + print(expr.child(0));
            case PHOTOMATH_SOLVER_POSITIVE_NODE:
                return "+" + print(expr.child(0));
            case PHOTOMATH_SOLVER_EQUALS_NODE:
                return print(expr.child(0)) + "=" + print(expr.child(1));
            case PHOTOMATH_SOLVER_END_EQUALS_NODE:
                return print(expr.child(0)) + "=";
            case PHOTOMATH_SOLVER_LT_NODE:
                return print(expr.child(0)) + "<" + print(expr.child(1));
            case PHOTOMATH_SOLVER_LTE_NODE:
                return print(expr.child(0)) + "<=" + print(expr.child(1));
            case PHOTOMATH_SOLVER_GT_NODE:
                return print(expr.child(0)) + ">" + print(expr.child(1));
            case PHOTOMATH_SOLVER_GTE_NODE:
                return print(expr.child(0)) + ">=" + print(expr.child(1));
            case PHOTOMATH_SOLVER_FACTORIAL_NODE:
                return print(expr.child(0)) + "!";
            case PHOTOMATH_SOLVER_RIGHT_ARROW_NODE:
                return print(expr.child(0)) + ">>" + print(expr.child(1));
            case PHOTOMATH_SOLVER_DEGREE_NODE:
                return print(expr.child(0)) + "\u00b0";
            default:
                StringBuilder call = new StringBuilder(Prefix.nameOf(expr.type)).append('(');
                for (int i = 0; i < expr.children.length; i++) {
                    call.append(i > 0 ? "," : "").append(print(expr.child(i)));
                }
                return call.append(')').toString();
        }
    }
}
