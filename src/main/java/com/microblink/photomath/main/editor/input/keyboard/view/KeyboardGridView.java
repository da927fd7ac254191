/*
 * Lays out one sheet of keyboard buttons in a hover-capable grid and turns item clicks into key
 * codes for a single listener. KeyboardSheetAdapter creates a KeyboardButtonView and a
 * KeyboardButtonHolder for each layout entry on its sheet, keeps the holders, and adds them to the
 * grid. applyFilter walks those holders to enable or disable buttons. On a click, the grid's hover
 * view decides which of a key's codes was chosen when it is a KeyboardHoverLayout; with no hover
 * view, the key's first code is used.
 */
package com.microblink.photomath.main.editor.input.keyboard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.microblink.secured.GridPosition;
import com.microblink.secured.KeyboardLayout;
import com.microblink.secured.SheetType;
import com.microblink.secured.OnKeyClickListener;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.GridSupport;
import com.microblink.secured.FlexibleGrid;
import com.microblink.secured.KeyboardInput;
import com.microblink.secured.HoverGridLayout;
import com.microblink.secured.Hoverable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class KeyboardGridView extends HoverGridLayout {

    private OnKeyClickListener keyClickListener;

    public KeyboardGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClipChildren(false);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull final FlexibleGrid.ViewHolder viewHolder) {
                KeyboardKey selectedKeyCode = null;
                // Holders of any other type yield no key.
                if (viewHolder instanceof KeyboardHoverLayout.KeyViewHolder) {
                    final Hoverable.HoverView hoverableView = getHoverableView();
                    // If the hover view is some other non-null type, selectedKeyCode stays null
                    // and the click is dropped.
                    if (hoverableView instanceof KeyboardHoverLayout) {
                        selectedKeyCode = ((KeyboardHoverLayout) hoverableView).getSelectedKeyCode();
                    } else if (hoverableView == null) {
                        final KeyboardHoverLayout.KeyViewHolder keyViewHolder = (KeyboardHoverLayout.KeyViewHolder) viewHolder;
                        selectedKeyCode = keyViewHolder.getKeyCodeAt(0);
                    }
                }

                // Clicks with no resolved key, or with no listener set, are ignored.
                if (selectedKeyCode != null && keyClickListener != null) {
                    keyClickListener.onKeyClick(selectedKeyCode);
                }
            }
        });
    }

    public void setOnKeyClickListener(final OnKeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    /**
     * Enables each button only if the filter allows its first key code. Does nothing when the
     * adapter is not a KeyboardSheetAdapter, for example before setAdapter.
     */
    public void applyFilter(@NonNull final KeyboardInput inputFilter) {
        if (getAdapter() instanceof KeyboardSheetAdapter) {
            final KeyboardSheetAdapter sheetAdapter = (KeyboardSheetAdapter) getAdapter();
            for (final KeyboardButtonHolder buttonHolder : sheetAdapter.getButtonHolders()) {
                buttonHolder.getView().setEnabled(inputFilter.isAllowed(buttonHolder.getKeyCodeAt(0)));
            }
        }
    }

    /**
     * Pairs a button with its grid position and with the key codes KeyboardLayout lists for that
     * position. The row and column passed to super place it in the grid.
     */
    private static final class KeyboardButtonHolder extends GridSupport.PositionedViewHolder
            implements KeyboardHoverLayout.KeyViewHolder {

        @NonNull
        private final GridPosition key;
        /**
         * May be null; getKeyCount and isEmpty treat null the same as an empty array.
         */
        @Nullable
        private final KeyboardKey[] keyCodes;

        private KeyboardButtonHolder(@NonNull final KeyboardButtonView view,
                                     @NonNull final GridPosition key) {
            super(view, key.getRow(), key.getColumn());
            this.key = key;
            this.keyCodes = KeyboardLayout.getKeyCodes(key);
        }

        public static KeyboardButtonHolder create(@NonNull final KeyboardButtonView view,
                                                  @NonNull final GridPosition key) {
            return new KeyboardButtonHolder(view, key);
        }

        @Override
        public int getKeyCount() {
            if (keyCodes == null) {
                return 0;
            } else {
                return keyCodes.length;
            }
        }

        @Override
        public GridPosition getRowInfo() {
            return key;
        }

        @Override
        public KeyboardKey[] getKeyCodes() {
            return keyCodes;
        }

        /**
         * The index is not range-checked, so callers keep 0 <= i < getKeyCount(). A null array
         * gives null for any index.
         */
        @Override
        public KeyboardKey getKeyCodeAt(final int i) {
            return keyCodes == null ? null : keyCodes[i];
        }

        @Override
        public boolean isEmpty() {
            return keyCodes == null || keyCodes.length == 0;
        }
    }


    /**
     * Adapter for one sheet. Its row and column spans come from KeyboardLayout for that sheet, and
     * init fills it with the sheet's keys.
     */
    public static class KeyboardSheetAdapter extends FlexibleGrid.Adapter {

        @NonNull
        private final Collection<KeyboardButtonHolder> buttonHolders = new ArrayList<>();
        private SheetType sheet;


        public KeyboardSheetAdapter(@NonNull final SheetType sheet) {
            this.sheet = sheet;
            setColumnSpan(KeyboardLayout.getColumnSpan(sheet));
            setRowSpan(KeyboardLayout.getRowSpan(sheet));
        }

        /**
         * Goes through every key entry in KeyboardLayout and keeps those whose position is on this
         * sheet, so each sheet shows only its own keys.
         */
        @Override
        public void init() {
            final LayoutInflater mInflater = LayoutInflater.from(getGridLayout().getContext());
            for (final Map.Entry entry : KeyboardLayout.getKeyEntries()) {
                final GridPosition rowInfo = (GridPosition) entry.getKey();
                if (belongsToSheet(rowInfo)) {
                    final KeyboardButtonView buttonView = KeyboardButtonView.create(mInflater, rowInfo);
                    // The position tag lets KeyboardView.findKeyView find this button later.
                    buttonView.setTag(rowInfo);
                    final KeyboardButtonHolder holder = KeyboardButtonHolder.create(buttonView, rowInfo);
                    // Kept here as well as in the grid, so applyFilter can reach every button.
                    buttonHolders.add(holder);
                    addViewHolder(holder);
                }
            }
        }

        /**
         * A read-only view over the list, so later additions still show through it.
         */
        public Collection<KeyboardButtonHolder> getButtonHolders() {
            return Collections.unmodifiableCollection(buttonHolders);
        }

        private boolean belongsToSheet(@NonNull final GridPosition position) {
            // SheetType is an enum, so == compares the constants directly.
            return position.getSheet() == sheet;
        }
    }
}
