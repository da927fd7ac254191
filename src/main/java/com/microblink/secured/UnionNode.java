package com.microblink.secured;

/**
 * A union of solutions: its rows after an opening curly brace.
 */
public class UnionNode extends BracketNode {

    public UnionNode(EqTreeBuilder builder, EqNode content) {
        super(builder, content);
        // Curly opening bracket and a null closing one, so the rows stand after a single brace.
        withBrackets(BracketType.CURLY, null);
    }
}
