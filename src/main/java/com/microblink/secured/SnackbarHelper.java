package com.microblink.secured;

import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a short message in a snackbar over a view group.
 */
public final class SnackbarHelper {

    private SnackbarHelper() {
    }

    /**
     * Shows the message for the given time in the host, its bottom at the offset from the host's top, in the given
     * text colour; only a dismissible snackbar takes touches, to be swiped away.
     */
    public static void showSnackbar(ViewGroup host, String message, boolean dismissible, int durationMs, int offsetPx,
                                    @ColorRes int textColor) {
        // The snackbar starts as LENGTH_SHORT, and setDuration then replaces that with the given
        // milliseconds.
        Snackbar snackbar = Snackbar.make(host, message, Snackbar.LENGTH_SHORT).setDuration(durationMs);
        View view = snackbar.getView();
        // The snackbar's text view is looked up by id and may be absent, so the colour is applied
        // only when found.
        TextView text = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
        if (text != null) {
            text.setTextColor(ContextCompat.getColor(host.getContext(), textColor));
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = Math.max(0, host.getHeight() - offsetPx);
        }
        if (!dismissible) {
            // Consuming every touch stops swipe-to-dismiss from starting.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    return true;
                }
            });
        }
        snackbar.show();
    }
}
