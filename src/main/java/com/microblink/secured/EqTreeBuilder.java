/*
 * Turns a solver result tree of PhotoMathSolverNode objects into a tree of display nodes (rows,
 * brackets, fractions, powers, roots, integrals and text) that can be laid out and drawn. The
 * build method walks the solver tree depth-first and builds every child before its parent. It then
 * maps each node type to a display shape and calls layout once, on the finished root. The Context
 * supplies localized strings and drawables. The highlighted flag is shared builder state: it is
 * true only while the display node for a solver node found in the user-step set is being
 * constructed.
 */
package com.microblink.secured;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.microblink.photomath.R;

import com.microblink.results.photomath.PhotoMathSolverNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Keeps per-call state in highlightedNodes and highlighted, so each call to build replaces the
 * step set left by the previous call.
 */
public class EqTreeBuilder {

    /**
     * Used only to resolve string and drawable resources for text and image nodes.
     */
    Context mContext;
    /**
     * Stored as given and not read by any method shown here; it is package-visible, like the
     * context.
     */
    EquationStyle style;

    /**
     * Set just before a node's display node is constructed and cleared right after, so it is false
     * whenever children are being built and whenever build is not running.
     */
    boolean highlighted;

    /**
     * Assigned on every build call; it must be non-null whenever the result is non-null, because
     * buildChild calls contains on it for every node.
     */
    private Set<PhotoMathSolverNode> highlightedNodes;

    public EqTreeBuilder(Context context, EquationStyle style) {
        mContext = context;
        this.style = style;
    }

    /**
     * A null result returns null without laying anything out. Otherwise the whole tree is built
     * first, and layout runs once on the root, so layout always sees the complete structure.
     */
    public EqNode build(PhotoMathSolverNode result, Set<PhotoMathSolverNode> userSteps) {
        EqNode root = null;
        this.highlightedNodes = userSteps;
        if (result != null) {
            root = buildChild(result);
            root.layout();
        }
        return root;
    }

    /**
     * Builds a single-image tree from a drawable resource and lays it out right away, like build
     * does for its root.
     */
    public EqNode buildDrawable(@DrawableRes int drawable) {
        EqNode drawableNode = drawable(drawable);
        drawableNode.layout();
        return drawableNode;
    }

    /**
     * Recurses post-order: for x + 2 the two leaf texts are built first, then the addition row
     * receives them. Leaves share the immutable empty list, which buildOperation only reads.
     */
    private EqNode buildChild(PhotoMathSolverNode node) {
        List<EqNode> children = Collections.emptyList();
        PhotoMathSolverNode[] childNodes = node.getChildren();
        if (childNodes != null && childNodes.length > 0) {
            children = new ArrayList<>();
            for (PhotoMathSolverNode n : childNodes) {
                children.add(buildChild(n));
            }
        }
        // This must come after the child loop, because each recursive call clears the flag on its
        // way out and would wipe a value set earlier.
        highlighted = highlightedNodes.contains(node);
        EqNode n = buildOperation(node, children);
        // Clearing here keeps the flag from leaking into siblings built later or into nodes made
        // by buildDrawable.
        highlighted = false;
        return n;
    }

    /**
     * Children are taken by position, and any missing slot is null. The switch picks a display
     * shape for the node type, and leaf types such as constants ignore the children completely.
     */
    private EqNode buildOperation(PhotoMathSolverNode node, List<EqNode> children) {
        EqNode aChild = children.size() > 0 ? children.get(0) : null;
        EqNode bChild = children.size() > 1 ? children.get(1) : null;
        EqNode cChild = children.size() > 2 ? children.get(2) : null;
        EqNode dChild = children.size() > 3 ? children.get(3) : null;
        EqNode result = null;

        switch (node.getType()) {
            case PHOTOMATH_SOLVER_CONSTANT_NODE:
                result = text(node.getValue());
                break;
            case PHOTOMATH_SOLVER_VARIABLE_NODE:
                result = text(node.getValue()).withKind(EqNode.NodeKind.VARIABLE);
                break;
            case PHOTOMATH_SOLVER_NEGATIVE_NODE:
                // The prefix sign goes before its single operand, so -x becomes a row of the minus
                // symbol followed by x.
                result = buildRow(operatorSymbol("\u2212"), aChild);
                break;
            case PHOTOMATH_SOLVER_POSITIVE_NODE:
                result = buildRow(operatorSymbol("+"), aChild);
                break;
            case PHOTOMATH_SOLVER_END_EQUALS_NODE:
                // The equals sign trails the operand here, giving a row such as "3x =".
                result = buildRow(aChild, operatorSymbol("="));
                break;
            case PHOTOMATH_SOLVER_ROOT2_NODE:
                result = new RootNode(this, aChild);
                break;
            case PHOTOMATH_SOLVER_FACTORIAL_NODE:
                result = buildRow(aChild, operatorSymbol("!")).withScale(0.5f);
                break;
            case PHOTOMATH_SOLVER_BRACKET_NODE:
                result = bracket(aChild);
                break;
            case PHOTOMATH_SOLVER_ABS_NODE:
                result = new AbsNode(this, aChild);
                break;
            case PHOTOMATH_SOLVER_SIN_NODE:
                result = applyFunction("sin", aChild);
                break;
            case PHOTOMATH_SOLVER_COS_NODE:
                result = applyFunction("cos", aChild);
                break;
            case PHOTOMATH_SOLVER_TAN_NODE:
                result = applyFunction("tan", aChild);
                break;
            case PHOTOMATH_SOLVER_COT_NODE:
                result = applyFunction("cot", aChild);
                break;
            case PHOTOMATH_SOLVER_COSH_NODE:
                result = applyFunction("cosh", aChild);
                break;
            case PHOTOMATH_SOLVER_SINH_NODE:
                result = applyFunction("sinh", aChild);
                break;
            case PHOTOMATH_SOLVER_TANH_NODE:
                result = applyFunction("tanh", aChild);
                break;
            case PHOTOMATH_SOLVER_COTH_NODE:
                result = applyFunction("coth", aChild);
                break;
            case PHOTOMATH_SOLVER_ASIN_NODE:
                result = applyFunction("arcsin", aChild);
                break;
            case PHOTOMATH_SOLVER_ACOS_NODE:
                result = applyFunction("arccos", aChild);
                break;
            case PHOTOMATH_SOLVER_ATAN_NODE:
                result = applyFunction("arctan", aChild);
                break;
            case PHOTOMATH_SOLVER_ACOT_NODE:
                result = applyFunction("arccot", aChild);
                break;
            case PHOTOMATH_SOLVER_ACOSH_NODE:
                result = applyFunction("acosh", aChild);
                break;
            case PHOTOMATH_SOLVER_ASINH_NODE:
                result = applyFunction("asinh", aChild);
                break;
            case PHOTOMATH_SOLVER_ATANH_NODE:
                result = applyFunction("arctanh", aChild);
                break;
            case PHOTOMATH_SOLVER_ACOTH_NODE:
                result = applyFunction("arccoth", aChild);
                break;
            case PHOTOMATH_SOLVER_EXP_NODE:
                result = applyFunction("exp", aChild);
                break;
            case PHOTOMATH_SOLVER_LN_NODE:
                result = applyFunction("ln", aChild);
                break;
            case PHOTOMATH_SOLVER_LOG10_NODE:
                result = applyFunction("log", aChild);
                break;
            case PHOTOMATH_SOLVER_LOG_NODE:
                // A logarithm with an explicit base: the base (first child) is wrapped and the
                // argument (second child) is bracketed, so log base 2 of 8 comes out as "log", the
                // wrapped 2, then "(8)".
                result = buildRow(functionName("log"), wrap(aChild), bracket(bChild));
                break;
            case PHOTOMATH_SOLVER_EQUALS_NODE:
                result = combineWithOperator(aChild, "=", bChild);
                break;
            case PHOTOMATH_SOLVER_ADD_NODE:
                result = combineWithOperator(aChild, "+", bChild);
                break;
            case PHOTOMATH_SOLVER_SUB_NODE:
                result = combineWithOperator(aChild, "\u2212", bChild);
                break;
            case PHOTOMATH_SOLVER_MUL_NODE:
                result = combineWithOperator(aChild, "\u00d7", bChild).withScale(0.8f);
                break;
            case PHOTOMATH_SOLVER_DIV_NODE:
                result = combineWithOperator(aChild, "\u00f7", bChild).withScale(0.8f);
                break;
            case PHOTOMATH_SOLVER_MIXED_FRAC_NODE:
            case PHOTOMATH_SOLVER_MUL_IMPLICIT_NODE:
                // Mixed fractions and implicit products both set their two children side by side
                // with no symbol between them.
                result = buildRow(aChild, bChild).withScale(0.5f);
                break;
            case PHOTOMATH_SOLVER_FRAC_NODE:
                // The first child is the numerator and the second the denominator, drawn with a
                // dividing line.
                result = new FractionNode(this, aChild, bChild).withLine(true);
                break;
            case PHOTOMATH_SOLVER_POWER_NODE:
                result = new PowerNode(this, aChild, bChild);
                break;
            case PHOTOMATH_SOLVER_ROOT_NODE:
                result = new NthRootNode(this, aChild, bChild);
                break;
            case PHOTOMATH_SOLVER_ADD_SUB_NODE:
                result = combineWithOperator(aChild, "\u00b1", bChild);
                break;
            case PHOTOMATH_SOLVER_ADD_SUB_PREFIX_NODE:
                result = buildRow(operatorSymbol("\u00b1"), aChild);
                break;
            case PHOTOMATH_SOLVER_REAL_VALUE_NODE:
                result = combineWithOperator(aChild, "\u2243", bChild);
                break;
            case PHOTOMATH_SOLVER_NO_REAL_SOLUTION_NODE:
                // Produces "x ∉ R" followed by the localized explanation in parentheses. The two
                // cases below do the same with C and with ∈.
                result = buildRow(combineWithOperator(aChild, "\u2209", text("R")),
                                text(" (" + mContext.getString(R.string.step_no_real_solution) + ")"));
                break;
            case PHOTOMATH_SOLVER_NO_COMPLEX_SOLUTION_NODE:
                result = buildRow(combineWithOperator(aChild, "\u2209", text("C")),
                        text(" (" + mContext.getString(R.string.step_no_complex_solution) + ")"));
                break;
            case PHOTOMATH_SOLVER_ANY_REAL_SOLUTION_NODE:
                result = buildRow(combineWithOperator(aChild, "\u2208", text("R")),
                        text(" (" + mContext.getString(R.string.step_any_solution) + ")"));
                break;
            case PHOTOMATH_SOLVER_FALSE_NODE:
                result = textFromResource(R.string.step_boolean_not_true);
                break;
            case PHOTOMATH_SOLVER_TRUE_NODE:
                result = textFromResource(R.string.step_boolean_true);
                break;
            case PHOTOMATH_SOLVER_LT_NODE:
                result = combineWithOperator(aChild, "<", bChild);
                break;
            case PHOTOMATH_SOLVER_LTE_NODE:
                result = combineWithOperator(aChild, "\u2264", bChild);
                break;
            case PHOTOMATH_SOLVER_GT_NODE:
                result = combineWithOperator(aChild, ">", bChild);
                break;
            case PHOTOMATH_SOLVER_GTE_NODE:
                result = combineWithOperator(aChild, "\u2265", bChild);
                break;
            case PHOTOMATH_SOLVER_SOLUTION_UNION_NODE:
                // Unlike most cases, this one uses every child, not only the first four, by
                // stacking them all through buildList.
                result = new UnionNode(this, buildList(children).asRow()).withBrackets(BracketNode.BracketType.CURLY, null);
                break;
            case PHOTOMATH_SOLVER_SOLUTION_INTERSECTION_NODE:
                result = bracket(buildList(children).asRow()).withBrackets(BracketNode.BracketType.CURLY, null);
                break;
            case PHOTOMATH_SOLVER_RESTRICTIONS_NODE:
                result = buildList(children).asRow();
                break;
            case PHOTOMATH_SOLVER_DERVATION_NODE:
                // Shows d over d followed by the first child, then the second child in brackets,
                // so for x and x² the result reads d/dx (x²).
                result = buildRow(new FractionNode(this, text("d"), buildRow(text("d"), aChild)).withLine(true),
                        bracket(bChild));
                break;
            case PHOTOMATH_SOLVER_SYSTEM_OF_EQUATIONS_NODE:
            case PHOTOMATH_SOLVER_SYSTEM_OF_INEQUALITIES_NODE:
                result = bracket(buildList(children).asRow()).withBrackets(BracketNode.BracketType.CURLY, null);
                break;
            case PHOTOMATH_SOLVER_INFINITY_NODE:
                result = text("\u221e");
                break;
            case PHOTOMATH_SOLVER_INTERVAL_OPEN_OPEN_NODE:
                // A single bracket type sets both ends. The two-argument forms below set the left
                // and right ends separately.
                result = bracket(combineWithOperator(aChild, ",", bChild)).withBrackets(BracketNode.BracketType.ANGLE);
                break;
            case PHOTOMATH_SOLVER_INTERVAL_OPEN_CLOSED_NODE:
                result = bracket(combineWithOperator(aChild, ",", bChild)).withBrackets(BracketNode.BracketType.ANGLE, BracketNode.BracketType.SQUARE);
                break;
            case PHOTOMATH_SOLVER_INTERVAL_CLOSED_CLOSED_NODE:
                result = bracket(combineWithOperator(aChild, ",", bChild)).withBrackets(BracketNode.BracketType.SQUARE);
                break;
            case PHOTOMATH_SOLVER_INTERVAL_CLOSED_OPEN_NODE:
                result = bracket(combineWithOperator(aChild, ",", bChild)).withBrackets(BracketNode.BracketType.SQUARE, BracketNode.BracketType.ANGLE);
                break;
            case PHOTOMATH_SOLVER_ELEMENT_OF_NODE:
                result = combineWithOperator(aChild, "\u2208", bChild);
                break;
            case PHOTOMATH_SOLVER_NOT_EQUALS_NODE:
                result = combineWithOperator(aChild, "\u2260", bChild);
                break;
            case PHOTOMATH_SOLVER_COMPOUND_INEQ_NODE:
                // passed through as its first child
                result = aChild;
                break;
            case PHOTOMATH_SOLVER_ELEMENT_SET_NODE:
                // Uses all children, joined by commas and wrapped in curly braces; a node with no
                // children cannot be shown this way, as joinWithSeparator explains.
                result = bracket(joinWithSeparator(children, operatorSymbol(","))).withBrackets(BracketNode.BracketType.CURLY);
                break;
            case PHOTOMATH_SOLVER_ELEMENT_UNION_NODE:
                result = joinWithSeparator(children, operatorSymbol("\u222a"));
                break;
            case PHOTOMATH_SOLVER_DIV_REMAINDER_NODE:
                result = buildRow(aChild, text("r"), bChild);
                break;
            case PHOTOMATH_SOLVER_INTEGRAL_NODE:
                // Indefinite integral: no bounds, the first child is the integrand and the second
                // is the integration variable.
                result = buildIntegral(null, null, aChild, bChild);
                break;
            case PHOTOMATH_SOLVER_DEFINITE_INTEGRAL_NODE:
                // Definite integral: the children come in the order lower bound, upper bound,
                // integrand, variable.
                result = buildIntegral(aChild, bChild, cChild, dChild);
                break;
            case PHOTOMATH_SOLVER_VAR_FUNCTION_NODE:
                // Renders the form f(x) = expression: the first child is the name, the second the
                // bracketed argument and the third the right-hand side.
                result = combineWithOperator(buildRow(aChild, bracket(bChild)), "=", cChild);
                break;
            case PHOTOMATH_SOLVER_VAR_FUNCTION_DERIVATION_NODE:
                // Same as the case above with a prime after the name, giving f'(x) = expression.
                result = combineWithOperator(buildRow(buildRow(aChild, operatorSymbol("'")), bracket(bChild)), "=", cChild);
                break;
            case PHOTOMATH_SOLVER_DEGREE_NODE:
                result = buildRow(aChild, text("\u00b0")).withScale(0.5f);
                break;
            case PHOTOMATH_SOLVER_RIGHT_ARROW_NODE:
                result = combineWithOperator(aChild, "\u2192", bChild);
                break;
            case PHOTOMATH_SOLVER_LEFT_ARROW_NODE:
                result = combineWithOperator(aChild, "\u2190", bChild);
                break;
            case PHOTOMATH_SOLVER_SIGN_NODE:
                result = applyFunction("sign", aChild);
                break;
            case PHOTOMATH_SOLVER_GAMMA_NODE:
                result = applyFunction("\u0393", aChild);
                break;
            case PHOTOMATH_SOLVER_BETA_NODE:
                result = applyFunction("\u0392", combineWithOperator(aChild, ",", bChild));
                break;
            case PHOTOMATH_SOLVER_PSI_NODE:
                // One or two arguments: with a second child present, both go inside the brackets,
                // separated by a comma.
                if (bChild == null) {
                    result = applyFunction("\u03a8", aChild);
                } else {
                    result = applyFunction("\u03a8", combineWithOperator(aChild, ",", bChild));
                }
                break;
            case PHOTOMATH_SOLVER_ZETA_NODE:
                result = applyFunction("\u0396", aChild);
                break;
            case PHOTOMATH_SOLVER_SIN_INTEGRAL_NODE:
                result = applyFunction("Si", aChild);
                break;
            case PHOTOMATH_SOLVER_COS_INTEGRAL_NODE:
                result = applyFunction("Ci", aChild);
                break;
            case PHOTOMATH_SOLVER_EXP_INTEGRAL_NODE:
                result = applyFunction("Ei", aChild);
                break;
            case PHOTOMATH_SOLVER_UNDEFINED_NODE:
                result = text(mContext.getString(R.string.step_undefined));
                break;
            // Unknown types are logged and reported, then shown as "?", so a single unsupported
            // node does not stop the rest of the tree from rendering.
            default:
                Logger.e(this, node.getType() + " not yet supported!");
                ExceptionTracker.trackException(new UnsupportedOperationException("EqTreeBuilder: " + node.getType() + " not yet supported!"));
                result = text("?");
                break;
        }
        return result;
    }

    private WrappedNode wrap(EqNode child) {
        return new WrappedNode(this, child);
    }

    /**
     * Function name followed by its bracketed argument, so sin with x becomes "sin" then "(x)".
     */
    private RowNode applyFunction(String fn, EqNode child) {
        return buildRow(functionName(fn), bracket(child));
    }

    private RowNode combineWithOperator(EqNode left, String operator, EqNode right) {
        return buildRow(left, operatorSymbol(operator), right);
    }

    /**
     * Either bound may be null, which gives an indefinite integral. When a variable is given, the
     * body becomes a row ending in "d" plus the variable, so an integrand of x² with variable x
     * turns into "x² dx".
     */
    private IntegralNode buildIntegral(EqNode lower, EqNode upper, EqNode body, EqNode infinitesimal) {
        if (infinitesimal != null) {
            body = buildRow(body, buildRow(text("d"), infinitesimal).withScale(0.5f));
        }
        return new IntegralNode(this, lower, upper, body);
    }

    /**
     * Builds an array of length 2n-1 that interleaves the children with the separator: for n = 3
     * this gives child0, sep, child1, sep, child2. The same separator instance fills every
     * separator slot. With n = 0 the array size is -1, so the allocation throws
     * NegativeArraySizeException.
     */
    private RowNode joinWithSeparator(List<EqNode> children, EqNode separator) {
        EqNode[] data = new EqNode[2 * children.size() - 1];
        data[0] = children.get(0);
        for (int i = 1; i < children.size(); i++) {
            data[2 * i - 1] = separator;
            data[2 * i] = children.get(i);
        }
        return buildRow(data);
    }

    private RowNode buildRow(EqNode... elements) {
        return new RowNode(this, elements);
    }

    /**
     * Places all the given elements in one FractionNode built from the list, scaled by 2.0. The
     * union, intersection, restriction and system cases call it.
     */
    private FractionNode buildList(List<EqNode> elements) {
        return new FractionNode(this, elements).withScale(2.0f);
    }

    private BracketNode bracket(EqNode content) {
        return new BracketNode(this, content);
    }

    /**
     * Marks the text as a function name so it is kept apart from variables and operators by kind.
     */
    private TextNode functionName(String name) {
        return text(name).withKind(EqNode.NodeKind.FUNCTION);
    }

    /**
     * Marks the text as an operator, which is the kind used for every symbol placed between
     * operands.
     */
    private TextNode operatorSymbol(String op) {
        return text(op).withKind(EqNode.NodeKind.OPERATOR);
    }

    private TextNode text(String text) {
        return new TextNode(this, text);
    }

    /**
     * Looks up the localized text when the tree is built, so the language in use at that moment
     * fixes what is shown.
     */
    private TextNode textFromResource(@StringRes int stringId) {
        return new TextNode(this, mContext.getResources().getString(stringId));
    }

    private DrawableNode drawable(@DrawableRes int drawableId) {
        // Resolved through the context's Resources; an id that does not exist makes this lookup
        // throw Resources.NotFoundException.
        Drawable drawable = mContext.getResources().getDrawable(drawableId);
        return new DrawableNode(this, drawable);
    }

}
