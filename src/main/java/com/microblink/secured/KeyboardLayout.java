/*
 * Builds a fixed table, once at class load, from grid cells to the keys they hold on four sheets,
 * and answers key lookups and sheet sizes from it. The static block fills the control and primary
 * sheets cell by cell. It lays the function and letter lists into evenly wrapped grids through
 * fill. Put order is kept, so getKeyEntries walks cells in the order they were put. getColumnSpan
 * and getRowSpan scan the same table, so a decor cell, stored with null keys, still widens its
 * sheet.
 */
package com.microblink.secured;

import static com.microblink.secured.KeyboardKey.*;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Which keys sit in which cell of each sheet. A cell with several keys shows them in a popup to choose from; a
 * cell with none is decor. The control row's buttons come in the order of its entries.
 */
public final class KeyboardLayout {

    /**
     * Declared before the static block so that it exists when the block's put calls run;
     * LinkedHashMap keeps put order, which is the order getKeyEntries hands back.
     */
    private static final Map<GridPosition, KeyboardKey[]> KEYS = new LinkedHashMap<>();

    static {
        SheetType sheet = SheetType.CONTROL_SHEET;
        // Only the fourth row is filled on this sheet, so its row span still counts up to FOURTH
        // although no rows above it hold entries.
        put(sheet, GridRow.FOURTH, GridColumn.FIRST, CONTROL_CARET_LEFT);
        put(sheet, GridRow.FOURTH, GridColumn.SECOND, CONTROL_CARET_RIGHT);
        put(sheet, GridRow.FOURTH, GridColumn.THIRD, CONTROL_NEW_LINE);
        put(sheet, GridRow.FOURTH, GridColumn.FOURTH, CONTROL_DELETE);
        put(sheet, GridRow.FOURTH, GridColumn.FIFTH, CONTROL_KEYBOARD_DOWN);

        sheet = SheetType.PRIMARY_SHEET;
        // A multi-key cell; the array keeps the keys in the order given here.
        put(sheet, GridRow.FIRST, GridColumn.FIRST, LETTER_X, LETTER_Y);
        put(sheet, GridRow.FIRST, GridColumn.SECOND, OPERATOR_LEFT_BRACKET);
        put(sheet, GridRow.FIRST, GridColumn.THIRD, OPERATOR_RIGHT_BRACKET);
        // OPERATOR_FRACTION is also the lone key of the second row's first cell, so it can be
        // reached both there and from this cell's popup.
        put(sheet, GridRow.FIRST, GridColumn.FOURTH, BASIC_INFIX_OPERATOR_DIVIDE, OPERATOR_FRACTION);
        put(sheet, GridRow.FIRST, GridColumn.FIFTH, NUMBER_7);
        put(sheet, GridRow.FIRST, GridColumn.SIXTH, NUMBER_8);
        put(sheet, GridRow.FIRST, GridColumn.SEVENTH, NUMBER_9);
        put(sheet, GridRow.SECOND, GridColumn.FIRST, OPERATOR_FRACTION);
        put(sheet, GridRow.SECOND, GridColumn.SECOND, OPERATOR_POWER, OPERATOR_ROOT_TWO, OPERATOR_ROOT);
        put(sheet, GridRow.SECOND, GridColumn.THIRD, HELPER_SHOW_SECONDARY_SHEET);
        put(sheet, GridRow.SECOND, GridColumn.FOURTH, BASIC_INFIX_OPERATOR_MULTIPLY);
        put(sheet, GridRow.SECOND, GridColumn.FIFTH, NUMBER_4);
        put(sheet, GridRow.SECOND, GridColumn.SIXTH, NUMBER_5);
        put(sheet, GridRow.SECOND, GridColumn.SEVENTH, NUMBER_6);
        put(sheet, GridRow.THIRD, GridColumn.FIRST, BASIC_INFIX_OPERATOR_EQUALS);
        put(sheet, GridRow.THIRD, GridColumn.SECOND, OPERATOR_ABS);
        put(sheet, GridRow.THIRD, GridColumn.THIRD, BASIC_INFIX_OPERATOR_FACTORIAL, BASIC_INFIX_OPERATOR_DEGREE);
        put(sheet, GridRow.THIRD, GridColumn.FOURTH, BASIC_INFIX_OPERATOR_MINUS);
        put(sheet, GridRow.THIRD, GridColumn.FIFTH, NUMBER_1);
        put(sheet, GridRow.THIRD, GridColumn.SIXTH, NUMBER_2);
        put(sheet, GridRow.THIRD, GridColumn.SEVENTH, NUMBER_3);
        put(sheet, GridRow.FOURTH, GridColumn.FIRST, HELPER_ABC_SHEET);
        put(sheet, GridRow.FOURTH, GridColumn.SECOND, BASIC_INFIX_OPERATOR_LESS_THAN, BASIC_INFIX_OPERATOR_GREATER_THAN,
                BASIC_INFIX_OPERATOR_LESS_THAN_OR_EQUAL, BASIC_INFIX_OPERATOR_GREATER_THAN_OR_EQUAL);
        // No keys, so put stores null: a decor cell that still counts toward the sheet's spans.
        put(sheet, GridRow.FOURTH, GridColumn.THIRD);
        put(sheet, GridRow.FOURTH, GridColumn.FOURTH, BASIC_INFIX_OPERATOR_PLUS);
        put(sheet, GridRow.FOURTH, GridColumn.FIFTH, NUMBER_0);
        put(sheet, GridRow.FOURTH, GridColumn.SIXTH, NUMBER_DECIMAL_POINT);
        // This decor cell keeps the fourth row reaching the seventh column, like the rows above.
        put(sheet, GridRow.FOURTH, GridColumn.SEVENTH);

        sheet = SheetType.SECONDARY_SHEET;
        KeyboardKey[] functions = {
                OPERATOR_SIN, OPERATOR_COS, OPERATOR_TAN, OPERATOR_COT, OPERATOR_SINH, OPERATOR_COSH,
                OPERATOR_ASIN, OPERATOR_ACOS, OPERATOR_ATAN, OPERATOR_ACOT, OPERATOR_ASINH, OPERATOR_ACOSH,
                OPERATOR_TANH, OPERATOR_COTH, OPERATOR_ATANH, OPERATOR_ACOTH, OPERATOR_INTEGRAL_INDEFINITE,
                OPERATOR_INTEGRAL_DEFINITE,
                OPERATOR_SIGN, OPERATOR_EXP, OPERATOR_LN, OPERATOR_LOG10, OPERATOR_LOG, OPERATOR_DERIVATIVE};
        // With four rows, 24 functions in 6 columns fill the sheet exactly; e.g. cell 10 goes to
        // row 10 / 6 = 1 (SECOND) and column 10 % 6 = 4 (FIFTH), which holds OPERATOR_ASINH.
        fill(sheet, 6, functions);

        sheet = SheetType.ALPHABET_SHEET;
        KeyboardKey[] letters = new KeyboardKey[26];
        for (int i = 0; i < letters.length; i++) {
            // 'A' + i gives the letters A to Z; Enum.valueOf throws IllegalArgumentException if
            // KeyboardKey has no LETTER_ constant for one of them.
            letters[i] = KeyboardKey.valueOf("LETTER_" + (char) ('A' + i));
        }
        // Z lands in cell 25: row 25 / 7 = 3 (FOURTH), column 25 % 7 = 4 (FIFTH); with four rows,
        // cells 26 and 27 become decor.
        fill(sheet, 7, letters);
    }

    private KeyboardLayout() {
    }

    /** A cell with its keys; a decor cell, given none, has null. */
    private static void put(SheetType sheet, GridRow row, GridColumn column, KeyboardKey... keys) {
        // Storing null instead of skipping the cell keeps the position in the table, so
        // getKeyCodes returns null both for decor cells and for positions never put, while spans
        // still count decor cells.
        KEYS.put(GridPosition.of(row, column, sheet), keys.length == 0 ? null : keys);
    }

    /** Puts the keys row by row into a sheet of the given width and four rows; cells left over are decor. */
    private static void fill(SheetType sheet, int columns, KeyboardKey[] keys) {
        // The bound multiplies by the number of GridRow values, so the rows filled follow the
        // enum; cell / columns picks the row and cell % columns the column, in reading order.
        for (int cell = 0; cell < columns * GridRow.values().length; cell++) {
            GridRow row = GridRow.values()[cell / columns];
            GridColumn column = GridColumn.values()[cell % columns];
            if (cell < keys.length) {
                put(sheet, row, column, keys[cell]);
            } else {
                put(sheet, row, column);
            }
        }
    }

    public static Set<Map.Entry<GridPosition, KeyboardKey[]>> getKeyEntries() {
        // Entries come in put order because the wrapped map is a LinkedHashMap.
        return Collections.unmodifiableMap(KEYS).entrySet();
    }

    @Nullable
    public static KeyboardKey[] getKeyCodes(GridPosition position) {
        // Returns the stored array; null means a decor cell or a position not in the table.
        return KEYS.get(position);
    }

    public static int getColumnSpan(SheetType sheet) {
        return span(sheet, true);
    }

    public static int getRowSpan(SheetType sheet) {
        return span(sheet, false);
    }

    /** The number of columns, or rows, that the sheet's cells take. */
    private static int span(SheetType sheet, boolean columns) {
        // Starts at zero, so a sheet with no entries, such as NONE_SHEET, reports a span of 0.
        int span = 0;
        for (GridPosition position : KEYS.keySet()) {
            if (position.getSheet() == sheet) {
                // One more than the largest index among the sheet's cells, decor cells included,
                // so unfilled rows or columns before that index count too.
                span = Math.max(span, (columns ? position.getColumn() : position.getRow()) + 1);
            }
        }
        return span;
    }
}
