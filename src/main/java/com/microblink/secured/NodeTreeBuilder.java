/*
 * Replays a solver's expression tree as editor input by walking it recursively and issuing typed
 * text, key presses and rightward cursor moves against an editor model. build creates a fresh
 * writer for each call. writeTree splits top-level systems onto separate lines and then calls
 * finish. writeNode dispatches on node type to a small set of shape helpers: infix, postfix,
 * key-with-slots, bracketed function, power, bracket and plain juxtaposition. Each helper returns
 * a success flag built with the non-short-circuit &, so a failed child never stops its siblings
 * from being written.
 */
package com.microblink.secured;

import android.content.Context;

import com.microblink.results.photomath.PhotoMathSolverNode;

import java.util.Set;

/**
 * Types a solver node tree into the editor model as a sequence of key presses and text.
 */
public final class NodeTreeBuilder {

    /**
     * Both fields are replaced from the model on every build call, before the tree is written.
     */
    private Context mContext;
    private PrintSettings settings;

    /**
     * Because each call builds its own writer, no cursor or writer state carries over between
     * builds.
     */
    public void build(PhotoMathSolverNode tree, Set<PhotoMathSolverNode> hintNodes, EditorModel model) {
        final ExpressionWriter writer = new ExpressionWriter(tree, hintNodes, model);

        mContext = model.getContext();
        settings = model.getPrintSettings();

        writer.writeTree();
    }

    /**
     * Holds only the model, the root and the node set given to build; all output goes through the
     * model's key, text and cursor calls.
     */
    private class ExpressionWriter {

        private final EditorModel printer;
        private final PhotoMathSolverNode root;
        private final Set<PhotoMathSolverNode> seenNodes;

        public ExpressionWriter(PhotoMathSolverNode root, Set<PhotoMathSolverNode> seenNodes, EditorModel printer) {
            this.seenNodes = seenNodes;
            this.printer = printer;
            this.root = root;
        }

        public void writeTree() {
            if (root != null) {
                // Only the top level of a system is split. Each child is written and followed by a
                // new-line key, except the last one. Example: three equations give eq, new line,
                // eq, new line, eq.
                switch (root.getType()) {
                    case PHOTOMATH_SOLVER_SYSTEM_OF_EQUATIONS_NODE:
                    case PHOTOMATH_SOLVER_SYSTEM_OF_INEQUALITIES_NODE: {
                        PhotoMathSolverNode[] children = root.getChildren();

                        for (int i = 0; i < children.length; i++) {
                            writeNode(children[i]);

                            if (i < children.length - 1) {
                                printer.addKey(KeyboardKey.CONTROL_NEW_LINE);
                            }
                        }

                        break;
                    }
                    default: {
                        writeNode(root);
                        break;
                    }
                }
            }

            // Runs on every writeTree call, including one with a null root, so the model is always
            // finished.
            printer.finish();
        }


        /**
         * Types the text and then sets the model's text to its own current value with false
         * passed. The method always reports success.
         */
        private boolean writeText(final String text) {
            printer.typeText(text);
            printer.setText(printer.getText(), false);

            return true;
        }

        /**
         * Goes through pressKey, whereas new lines go through addKey.
         */
        private boolean writeKey(final KeyboardKey key) {
            printer.pressKey(key);
            return true;
        }

        private void writeNewLine() {
            printer.addKey(KeyboardKey.CONTROL_NEW_LINE);

        }

        /**
         * Steps the cursor out of the slot that an earlier key opened, so later input lands after
         * it.
         */
        private void advance() {
            printer.moveRight();
        }

        /**
         * Writes the left child, the operator key, then the right child. The & ensures the right
         * child is written even when the left one failed. Any child count other than two writes
         * nothing and returns false.
         */
        private boolean writeBinary(PhotoMathSolverNode[] children, KeyboardKey key) {
            boolean allSucceed = false;
            if (children != null && children.length == 2) {
                boolean ret = writeNode(children[0]);

                printer.pressKey(key);

                ret = writeNode(children[1]) & ret;
                allSucceed = ret;
            }

            return allSucceed;
        }

        /**
         * Writes the child and then the key. Example: the factorial of 5 gives 5 followed by the
         * factorial key. Any count other than one writes nothing and returns false.
         */
        private boolean writeUnary(PhotoMathSolverNode[] children, KeyboardKey key) {
            boolean allSucceed = false;
            if (children != null && children.length == 1) {
                boolean ret = writeNode(children[0]);
                printer.pressKey(key);
                allSucceed = ret;
            }
            return allSucceed;
        }

        /**
         * Presses the key that opens the template, then fills one slot per child and moves right
         * after each, the last included, so the cursor ends past the template. Example: fraction
         * children 1 and 2 give key, 1, right, 2, right. A null or empty array writes nothing and
         * returns false.
         */
        private boolean writeSequence(PhotoMathSolverNode[] children, KeyboardKey key) {
            boolean allSucceed = false;
            if (children != null && children.length >= 1) {
                printer.pressKey(key);
                allSucceed = true;
                for (final PhotoMathSolverNode child : children) {
                    allSucceed = writeNode(child) & allSucceed;
                    advance();
                }
            }
            return allSucceed;
        }

        //right bracket is side effect
        private boolean writeFunction(PhotoMathSolverNode[] children, KeyboardKey key) {
            // Unlike writeSequence, it moves right only between arguments and closes with a
            // right-bracket key. Example: a log node with two children gives key, first, right,
            // second, right bracket. A null or empty array writes nothing and returns false.
            boolean allSucceed = true;
            if (children != null && children.length >= 1) {
                printer.pressKey(key);
                for (int i = 0; i < children.length; i++) {
                    allSucceed &= writeNode(children[i]);
                    if (i < children.length - 1) {
                        advance();
                    }
                }
                writeRightBracket();
            } else {
                allSucceed = false;
            }

            return allSucceed;
        }

        private void writeRightBracket() {
            printer.pressKey(KeyboardKey.OPERATOR_RIGHT_BRACKET);
        }

        private void writeLeftBracket() {
            printer.pressKey(KeyboardKey.OPERATOR_LEFT_BRACKET);
        }

        /**
         * Writes the expected three children in the form f(x)=expr: the first child, the second in
         * brackets, an equals key, then the third.
         */
        private boolean writeVarFunction(PhotoMathSolverNode[] children) {
            if (children == null || children.length != 3) {
                reportArity("fx", ">0", children);
                Logger.warn(this, "Wrong function call for keycode: {}. Children size should be {}", "fx", ">0");
            }

            boolean allSucceed = writeNode(children[0]);
            writeLeftBracket();
            allSucceed &= writeNode(children[1]);
            writeRightBracket();
            writeKey(KeyboardKey.BASIC_INFIX_OPERATOR_EQUALS);

            allSucceed &= writeNode(children[2]);

            return allSucceed;
        }


        /**
         * Writes the children back to back with no key between them. For children 2 and x the
         * result reads 2x.
         */
        private boolean writeProduct(PhotoMathSolverNode[] children) {
            boolean ret = true;
            for (PhotoMathSolverNode child : children) {
                ret &= writeNode(child);
            }
            return ret;
        }

        /**
         * Wraps the single child in left and right bracket keys, with the left bracket pressed
         * before the child count is checked.
         */
        private boolean writeBracket(PhotoMathSolverNode n, PhotoMathSolverNode[] children) {
            writeLeftBracket();

            if (children == null || children.length != 1) {
                reportArity(n, "2", children);
            }

            boolean ret = writeNode(children[0]);

            writeRightBracket();

            return ret;
        }

        /**
         * Writes the base, the power key and the exponent, then moves right once so input after
         * the power leaves the exponent slot.
         */
        private boolean writePower(PhotoMathSolverNode[] children) {
            if (children == null || children.length != 2) {
                reportArity("power", "2", children);
            }

            boolean ret = writeNode(children[0]);

            writeKey(KeyboardKey.OPERATOR_POWER);

            ret = writeNode(children[1]) & ret;

            advance(); //move out of power

            return ret;
        }

        /**
         * Puts the two children on separate lines, joined by one new-line key.
         */
        private boolean writeUnion(PhotoMathSolverNode[] children) {
            if (children == null || children.length != 2) {
                reportArity("union", "2", children);
            }

            boolean ret = writeNode(children[0]);

            writeNewLine();
            ret = writeNode(children[1]) & ret;

            return ret;
        }

        /**
         * A null child array is logged with a count of -1.
         */
        private void reportArity(Object node, String expectedCount, PhotoMathSolverNode[] children) {
            Logger.warn(this, "Wrong function call for node {}. Children size should be {} but is {}.", node, expectedCount, children == null ? -1 : children.length);
        }

        /**
         * ret starts false and is set by the branch for the node's type; the child array is read
         * before dispatch.
         */
        private boolean writeNode(PhotoMathSolverNode node) {
            PhotoMathSolverNode[] nodeChildren = node.getChildren();

            boolean ret = false;
            switch (node.getType()) {
                // Leaf values, both constants and variables, are typed as their raw text.
                case PHOTOMATH_SOLVER_CONSTANT_NODE: {
                    String value = node.getValue();
                    ret = writeText(value);
                    break;
                }

                case PHOTOMATH_SOLVER_VARIABLE_NODE: {
                    String value = node.getValue();
                    ret = writeText(value);
                    break;
                }

                // Signs use the slot form, key then child then a move right, rather than the
                // two-operand infix form.
                case PHOTOMATH_SOLVER_NEGATIVE_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_MINUS);
                    break;
                }
                case PHOTOMATH_SOLVER_POSITIVE_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_PLUS);
                    break;
                }

                // Writes the child followed by an equals key.
                case PHOTOMATH_SOLVER_END_EQUALS_NODE: {
                    ret = writeUnary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_EQUALS);
                    break;
                }
                // Square roots, absolute values, fractions, general roots and both integral kinds
                // use the slot form, each with its own opening key.
                case PHOTOMATH_SOLVER_ROOT2_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.OPERATOR_ROOT_TWO);
                    break;
                }
                case PHOTOMATH_SOLVER_FACTORIAL_NODE: {
                    ret = writeUnary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_FACTORIAL);
                    break;
                }
                case PHOTOMATH_SOLVER_BRACKET_NODE: {
                    ret = writeBracket(node, nodeChildren);
                    break;
                }
                case PHOTOMATH_SOLVER_ABS_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.OPERATOR_ABS);
                    break;
                }
                // Named functions open with their key, take one argument per child and close with
                // a right bracket.
                case PHOTOMATH_SOLVER_SIN_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_SIN);
                    break;
                }
                case PHOTOMATH_SOLVER_COS_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_COS);
                    break;
                }
                case PHOTOMATH_SOLVER_ACOSH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ACOSH);
                    break;
                }
                case PHOTOMATH_SOLVER_ASINH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ASINH);
                    break;
                }
                case PHOTOMATH_SOLVER_ATANH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ATANH);
                    break;
                }
                case PHOTOMATH_SOLVER_ACOTH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ACOTH);
                    break;
                }
                case PHOTOMATH_SOLVER_TAN_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_TAN);
                    break;
                }
                case PHOTOMATH_SOLVER_COT_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_COT);
                    break;
                }
                case PHOTOMATH_SOLVER_ASIN_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ASIN);
                    break;
                }
                case PHOTOMATH_SOLVER_ACOS_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ACOS);
                    break;
                }
                case PHOTOMATH_SOLVER_ATAN_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ATAN);
                    break;
                }
                case PHOTOMATH_SOLVER_ACOT_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_ACOT);
                    break;
                }
                case PHOTOMATH_SOLVER_SINH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_SINH);
                    break;
                }
                case PHOTOMATH_SOLVER_COSH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_COSH);
                    break;
                }
                case PHOTOMATH_SOLVER_TANH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_TANH);
                    break;
                }
                case PHOTOMATH_SOLVER_COTH_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_COTH);
                    break;
                }
                case PHOTOMATH_SOLVER_EXP_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_EXP);
                    break;
                }
                case PHOTOMATH_SOLVER_LN_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_LN);
                    break;
                }
                case PHOTOMATH_SOLVER_LOG10_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_LOG10);
                    break;
                }
                case PHOTOMATH_SOLVER_LOG_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_LOG);
                    break;
                }
                // Equals, the four arithmetic operators and the four comparisons all take the
                // two-operand infix form.
                case PHOTOMATH_SOLVER_EQUALS_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_EQUALS);
                    break;
                }
                case PHOTOMATH_SOLVER_ADD_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_PLUS);
                    break;
                }
                case PHOTOMATH_SOLVER_SUB_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_MINUS);
                    break;
                }
                case PHOTOMATH_SOLVER_MUL_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_MULTIPLY);
                    break;
                }
                case PHOTOMATH_SOLVER_DIV_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_DIVIDE);
                    break;
                }
                // Mixed fractions and implicit products both write their children next to each
                // other with no key.
                case PHOTOMATH_SOLVER_MIXED_FRAC_NODE: {
                    ret = writeProduct(nodeChildren);
                    break;
                }
                case PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE: {
                    ret = writeProduct(nodeChildren);
                    break;
                }
                case PHOTOMATH_SOLVER_FRAC_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.OPERATOR_FRACTION);
                    break;
                }
                case PHOTOMATH_SOLVER_POWER_NODE: {
                    ret = writePower(nodeChildren);
                    break;
                }
                case PHOTOMATH_SOLVER_ROOT_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.OPERATOR_ROOT);
                    break;
                }
                case PHOTOMATH_SOLVER_LT_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_LESS_THAN);
                    break;
                }
                case PHOTOMATH_SOLVER_LTE_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_LESS_THAN_OR_EQUAL);
                    break;
                }
                case PHOTOMATH_SOLVER_GT_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_GREATER_THAN);
                    break;
                }
                case PHOTOMATH_SOLVER_GTE_NODE: {
                    ret = writeBinary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_GREATER_THAN_OR_EQUAL);
                    break;
                }

                // Union, intersection and restriction nodes share one form: two parts on separate
                // lines.
                case PHOTOMATH_SOLVER_SOLUTION_UNION_NODE:
                case PHOTOMATH_SOLVER_SOLUTION_INTERSECTION_NODE:
                case PHOTOMATH_SOLVER_RESTRICTIONS_NODE: {
                    ret = writeUnion(nodeChildren);
                    break;
                }
                // Derivatives use the bracketed function form, with the derivative key opening it.
                case PHOTOMATH_SOLVER_DERVATION_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_DERIVATIVE);
                    break;
                }
                case PHOTOMATH_SOLVER_INFINITY_NODE: {
                    // Infinity is typed as the single infinity character.
                    ret = writeText("\u221e");
                    break;
                }
                // Typed as the steps show it: the quotient, "r", then the remainder.
                case PHOTOMATH_SOLVER_DIV_REMAINDER_NODE: {
                    // With any other child count nothing is typed and ret stays false; the &
                    // ensures all three parts are written.
                    if (nodeChildren != null && nodeChildren.length == 2) {
                        ret = writeNode(nodeChildren[0]) & writeText("r") & writeNode(nodeChildren[1]);
                    }
                    break;
                }
                case PHOTOMATH_SOLVER_INTEGRAL_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.OPERATOR_INTEGRAL_INDEFINITE);
                    break;
                }
                case PHOTOMATH_SOLVER_DEFINITE_INTEGRAL_NODE: {
                    ret = writeSequence(nodeChildren, KeyboardKey.OPERATOR_INTEGRAL_DEFINITE);
                    break;
                }
                case PHOTOMATH_SOLVER_VAR_FUNCTION_NODE: {
                    ret = writeVarFunction(nodeChildren);
                    break;
                }
                // Degrees are written as the child followed by the degree key.
                case PHOTOMATH_SOLVER_DEGREE_NODE: {
                    ret = writeUnary(nodeChildren, KeyboardKey.BASIC_INFIX_OPERATOR_DEGREE);
                    break;
                }
                case PHOTOMATH_SOLVER_SIGN_NODE: {
                    ret = writeFunction(nodeChildren, KeyboardKey.OPERATOR_SIGN);
                    break;
                }
                // An unsupported type is logged with a new exception for its stack trace and typed
                // as "?" so the rest of the tree still gets written. Because writeText returns
                // true, the result for that node is still true.
                default: {
                    String error = "NodeTreeBuilder: " + node.getType() + " not yet supported!";
                    Logger.e(this, new RuntimeException(), error);
                    ret = writeText("?");
                    break;
                }
            }
            return ret;
        }
    }
}
