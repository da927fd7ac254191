package com.microblink.secured;

import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;

/**
 * The address of a key cell: row, column and sheet. Positions are equal when their addresses are, so a fresh
 * position finds the view tagged with the same cell. The keys in the cell come from {@link KeyboardLayout}.
 */
public final class GridPosition {

    private final GridRow row;
    private final GridColumn column;
    private final SheetType sheet;

    private GridPosition(GridRow row, GridColumn column, SheetType sheet) {
        this.row = row;
        this.column = column;
        this.sheet = sheet;
    }

    public static GridPosition of(GridRow row, GridColumn column, SheetType sheet) {
        // A new instance on every call, so compare positions with equals, not ==.
        return new GridPosition(row, column, sheet);
    }

    public SheetType getSheet() {
        return sheet;
    }

    public int getRow() {
        // The enum ordinal. Reordering GridRow changes every row index.
        return row.ordinal();
    }

    public int getColumn() {
        return column.ordinal();
    }

    /** The keys of this cell; null for a decor cell. */
    @Nullable
    public KeyboardKey[] getKeyCodes() {
        return KeyboardLayout.getKeyCodes(this);
    }

    /** The cell's first key, or null. */
    @Nullable
    public KeyboardKey getKeyCode() {
        KeyboardKey[] keys = getKeyCodes();
        // An empty key array counts as no key.
        return keys == null || keys.length == 0 ? null : keys[0];
    }

    public KeyBackgroundType getBackgroundType() {
        KeyboardKey key = getKeyCode();
        // A cell without keys uses the digit background.
        return key == null ? KeyBackgroundType.DIGIT : key.getBackgroundType();
    }

    /** The colour of the cell's keys, which tints its popup. */
    @ColorRes
    public int getColor() {
        return KeyboardResources.getBackgroundColorRes(getBackgroundType());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GridPosition)) {
            return false;
        }
        GridPosition position = (GridPosition) other;
        return row == position.row && column == position.column && sheet == position.sheet;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal positions hash alike. All three must be
        // non-null here.
        return (row.hashCode() * 31 + column.hashCode()) * 31 + sheet.hashCode();
    }

    @Override
    public String toString() {
        return sheet + "(" + row + ", " + column + ")";
    }
}
