/*
 * A fixed list of keys, each holding its display label and the KeyBackgroundType that GridPosition
 * uses to colour a cell. Constant names are part of the contract: KeyConverter builds NUMBER_ and
 * LETTER_ names as strings. The declaration order sets the ordinals, and with them the iteration
 * order of an EnumSet such as the one in KeyboardInput.
 */
package com.microblink.secured;

/**
 * Every key of the editor's keyboard, with the label it shows and the kind of key it is.
 */
public enum KeyboardKey {
    /**
     * Control keys share the CONTROL background type. KeyConverter maps hardware delete, enter and
     * arrow keys to four of them.
     */
    CONTROL_KEYBOARD_DOWN("\u2304", KeyBackgroundType.CONTROL),
    CONTROL_CARET_LEFT("\u2190", KeyBackgroundType.CONTROL),
    CONTROL_CARET_RIGHT("\u2192", KeyBackgroundType.CONTROL),
    CONTROL_NEW_LINE("\u21b5", KeyBackgroundType.CONTROL),
    CONTROL_DELETE("\u232b", KeyBackgroundType.CONTROL),
    /**
     * Helper keys have plain text labels and the HELPER background type.
     */
    HELPER_SHOW_SECONDARY_SHEET("f(x)", KeyBackgroundType.HELPER),
    HELPER_ABC_SHEET("abc", KeyBackgroundType.HELPER),
    /**
     * KeyConverter finds these keys as "NUMBER_" plus the digit, so the names must keep this
     * pattern.
     */
    NUMBER_0("0", KeyBackgroundType.DIGIT),
    NUMBER_1("1", KeyBackgroundType.DIGIT),
    NUMBER_2("2", KeyBackgroundType.DIGIT),
    NUMBER_3("3", KeyBackgroundType.DIGIT),
    NUMBER_4("4", KeyBackgroundType.DIGIT),
    NUMBER_5("5", KeyBackgroundType.DIGIT),
    NUMBER_6("6", KeyBackgroundType.DIGIT),
    NUMBER_7("7", KeyBackgroundType.DIGIT),
    NUMBER_8("8", KeyBackgroundType.DIGIT),
    NUMBER_9("9", KeyBackgroundType.DIGIT),
    /**
     * The decimal point has the DIGIT type, so it takes the digits' colour.
     */
    NUMBER_DECIMAL_POINT(".", KeyBackgroundType.DIGIT),
    BASIC_INFIX_OPERATOR_PLUS("+", KeyBackgroundType.OPERATOR),
    /**
     * The label is what the key shows, not what is typed: this label is not the ASCII '-' that
     * KeyConverter maps here.
     */
    BASIC_INFIX_OPERATOR_MINUS("\u2212", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_MULTIPLY("\u00d7", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_DIVIDE("\u00f7", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_EQUALS("=", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_LESS_THAN("<", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_LESS_THAN_OR_EQUAL("\u2264", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_GREATER_THAN(">", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_GREATER_THAN_OR_EQUAL("\u2265", KeyBackgroundType.OPERATOR),
    /**
     * Factorial and degree share the OPERATOR type with the infix operators.
     */
    BASIC_INFIX_OPERATOR_FACTORIAL("!", KeyBackgroundType.OPERATOR),
    BASIC_INFIX_OPERATOR_DEGREE("\u00b0", KeyBackgroundType.OPERATOR),
    /**
     * Brackets are OPERATOR keys, not STRUCTURE keys.
     */
    OPERATOR_LEFT_BRACKET("(", KeyBackgroundType.OPERATOR),
    OPERATOR_RIGHT_BRACKET(")", KeyBackgroundType.OPERATOR),
    /**
     * STRUCTURE keys. A typed '/' and '^' map to the fraction and power keys.
     */
    OPERATOR_FRACTION("a/b", KeyBackgroundType.STRUCTURE),
    OPERATOR_POWER("x\u207f", KeyBackgroundType.STRUCTURE),
    OPERATOR_ROOT_TWO("\u221a", KeyBackgroundType.STRUCTURE),
    OPERATOR_ROOT("\u207f\u221a", KeyBackgroundType.STRUCTURE),
    OPERATOR_ABS("|x|", KeyBackgroundType.STRUCTURE),
    OPERATOR_INTEGRAL_INDEFINITE("\u222b", KeyBackgroundType.STRUCTURE),
    OPERATOR_INTEGRAL_DEFINITE("\u222b\u2090\u1d47", KeyBackgroundType.STRUCTURE),
    OPERATOR_DERIVATIVE("d/dx", KeyBackgroundType.STRUCTURE),
    OPERATOR_LOG("log\u2099", KeyBackgroundType.STRUCTURE),
    /**
     * Function keys show the function name as a multi-character label.
     */
    OPERATOR_SIN("sin", KeyBackgroundType.FUNCTION),
    OPERATOR_COS("cos", KeyBackgroundType.FUNCTION),
    OPERATOR_TAN("tan", KeyBackgroundType.FUNCTION),
    OPERATOR_COT("cot", KeyBackgroundType.FUNCTION),
    OPERATOR_ASIN("arcsin", KeyBackgroundType.FUNCTION),
    OPERATOR_ACOS("arccos", KeyBackgroundType.FUNCTION),
    OPERATOR_ATAN("arctan", KeyBackgroundType.FUNCTION),
    OPERATOR_ACOT("arccot", KeyBackgroundType.FUNCTION),
    OPERATOR_SINH("sinh", KeyBackgroundType.FUNCTION),
    OPERATOR_COSH("cosh", KeyBackgroundType.FUNCTION),
    OPERATOR_TANH("tanh", KeyBackgroundType.FUNCTION),
    OPERATOR_COTH("coth", KeyBackgroundType.FUNCTION),
    OPERATOR_ASINH("asinh", KeyBackgroundType.FUNCTION),
    OPERATOR_ACOSH("acosh", KeyBackgroundType.FUNCTION),
    OPERATOR_ATANH("arctanh", KeyBackgroundType.FUNCTION),
    OPERATOR_ACOTH("arccoth", KeyBackgroundType.FUNCTION),
    OPERATOR_EXP("exp", KeyBackgroundType.FUNCTION),
    OPERATOR_LN("ln", KeyBackgroundType.FUNCTION),
    /**
     * This key has the FUNCTION type, while OPERATOR_LOG has the STRUCTURE type.
     */
    OPERATOR_LOG10("log", KeyBackgroundType.FUNCTION),
    OPERATOR_SIGN("sign", KeyBackgroundType.FUNCTION),
    /**
     * KeyConverter finds these keys as "LETTER_" plus the upper-case letter; the labels are lower
     * case.
     */
    LETTER_A("a", KeyBackgroundType.LETTER),
    LETTER_B("b", KeyBackgroundType.LETTER),
    LETTER_C("c", KeyBackgroundType.LETTER),
    LETTER_D("d", KeyBackgroundType.LETTER),
    LETTER_E("e", KeyBackgroundType.LETTER),
    LETTER_F("f", KeyBackgroundType.LETTER),
    LETTER_G("g", KeyBackgroundType.LETTER),
    LETTER_H("h", KeyBackgroundType.LETTER),
    LETTER_I("i", KeyBackgroundType.LETTER),
    LETTER_J("j", KeyBackgroundType.LETTER),
    LETTER_K("k", KeyBackgroundType.LETTER),
    LETTER_L("l", KeyBackgroundType.LETTER),
    LETTER_M("m", KeyBackgroundType.LETTER),
    LETTER_N("n", KeyBackgroundType.LETTER),
    LETTER_O("o", KeyBackgroundType.LETTER),
    LETTER_P("p", KeyBackgroundType.LETTER),
    LETTER_Q("q", KeyBackgroundType.LETTER),
    LETTER_R("r", KeyBackgroundType.LETTER),
    LETTER_S("s", KeyBackgroundType.LETTER),
    LETTER_T("t", KeyBackgroundType.LETTER),
    LETTER_U("u", KeyBackgroundType.LETTER),
    LETTER_V("v", KeyBackgroundType.LETTER),
    LETTER_W("w", KeyBackgroundType.LETTER),
    LETTER_X("x", KeyBackgroundType.LETTER),
    LETTER_Y("y", KeyBackgroundType.LETTER),
    LETTER_Z("z", KeyBackgroundType.LETTER);

    private final String label;
    /**
     * Read through getBackgroundType by GridPosition to choose the cell's colour, with DIGIT used
     * when a cell has no key.
     */
    private final KeyBackgroundType backgroundType;

    KeyboardKey(String label, KeyBackgroundType backgroundType) {
        this.label = label;
        this.backgroundType = backgroundType;
    }

    public String getLabel() {
        return label;
    }

    public KeyBackgroundType getBackgroundType() {
        return backgroundType;
    }
}
