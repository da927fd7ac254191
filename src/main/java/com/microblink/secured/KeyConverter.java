/*
 * Maps a hardware key event to an editor key. Special keys are matched first by key code, then the
 * event's Unicode character is matched against digits, letters and a few symbols; anything else
 * gives null.
 */
package com.microblink.secured;

import android.view.KeyEvent;

/**
 * The editor key for a key of a hardware keyboard, or null.
 */
public final class KeyConverter {

    private KeyConverter() {
    }

    public static KeyboardKey fromKeyEvent(KeyEvent event) {
        if (event == null) {
            return null;
        }
        // These keys are matched by code because they have no printable character.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                return KeyboardKey.CONTROL_DELETE;
            case KeyEvent.KEYCODE_ENTER:
                return KeyboardKey.CONTROL_NEW_LINE;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return KeyboardKey.CONTROL_CARET_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return KeyboardKey.CONTROL_CARET_RIGHT;
            default:
                break;
        }
        // The character follows the event's meta state, so a shifted key gives its shifted symbol;
        // a key with no character gives 0, which matches nothing below.
        char c = (char) event.getUnicodeChar();
        if (c >= '0' && c <= '9') {
            // Builds the constant name, so '7' gives NUMBER_7. valueOf throws if that constant is
            // renamed.
            return KeyboardKey.valueOf("NUMBER_" + c);
        }
        if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
            // Both cases give the upper-case name: 'q' and 'Q' both give LETTER_Q.
            return KeyboardKey.valueOf("LETTER_" + Character.toUpperCase(c));
        }
        switch (c) {
            case '.':
                return KeyboardKey.NUMBER_DECIMAL_POINT;
            case '+':
                return KeyboardKey.BASIC_INFIX_OPERATOR_PLUS;
            case '-':
                return KeyboardKey.BASIC_INFIX_OPERATOR_MINUS;
            case '*':
                return KeyboardKey.BASIC_INFIX_OPERATOR_MULTIPLY;
            // A typed '/' gives the fraction structure, not the divide operator.
            case '/':
                return KeyboardKey.OPERATOR_FRACTION;
            case '=':
                return KeyboardKey.BASIC_INFIX_OPERATOR_EQUALS;
            case '(':
                return KeyboardKey.OPERATOR_LEFT_BRACKET;
            case ')':
                return KeyboardKey.OPERATOR_RIGHT_BRACKET;
            case '^':
                return KeyboardKey.OPERATOR_POWER;
            default:
                return null;
        }
    }
}
