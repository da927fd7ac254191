/*
 * Part of the stand-in for the SDK's native solver library (not served anywhere): an expression tree, the
 * engine's own form of the PhotoMathSolverNode trees that the native code builds.
 */
package com.microblink.stubs.solver;

import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverNodeType;

import java.util.Arrays;

final class Expr {

    final PhotoMathSolverNodeType type;
    final String value;
    final Expr[] children;

    private Expr(PhotoMathSolverNodeType type, String value, Expr[] children) {
        this.type = type;
        this.value = value;
        this.children = children;
    }

    static Expr leaf(PhotoMathSolverNodeType type, String value) {
        return new Expr(type, value, new Expr[0]);
    }

    static Expr of(PhotoMathSolverNodeType type, Expr... children) {
        return new Expr(type, null, children);
    }

    Expr child(int index) {
        return children[index];
    }

    boolean is(PhotoMathSolverNodeType other) {
        return type == other;
    }

    /** The subtree at the given path of child indices. */
    Expr at(int[] path) {
        Expr node = this;
        for (int index : path) {
            node = node.children[index];
        }
        return node;
    }

    /** A copy of this tree with the subtree at the path replaced. */
    Expr replace(int[] path, int depth, Expr replacement) {
        if (depth == path.length) {
            return replacement;
        }
        Expr[] copy = children.clone();
        copy[path[depth]] = children[path[depth]].replace(path, depth + 1, replacement);
        return new Expr(type, value, copy);
    }

    /** Builds the SDK's node tree bottom-up, each node carrying its text as the solution string. */
    PhotoMathSolverNode toNode() {
        PhotoMathSolverNode[] nodes = null;
        if (children.length > 0) {
            nodes = new PhotoMathSolverNode[children.length];
            for (int i = 0; i < children.length; i++) {
                nodes[i] = children[i].toNode();
            }
        }
        return new PhotoMathSolverNode(type, nodes, value, Infix.print(this));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Expr)) {
            return false;
        }
        Expr expr = (Expr) other;
        return type == expr.type && (value == null ? expr.value == null : value.equals(expr.value))
                && Arrays.equals(children, expr.children);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * type.hashCode() + (value == null ? 0 : value.hashCode())) + Arrays.hashCode(children);
    }

    @Override
    public String toString() {
        return Prefix.print(this);
    }
}
