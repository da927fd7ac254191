package com.microblink.secured;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.microblink.photomath.common.view.tooltip.Tooltip;
import com.microblink.photomath.main.common.view.TabBar;

/**
 * A tab of the main screen: it keeps the tooltip it shows, and styles the tab bar and the toolbar's icon when it
 * becomes the current tab.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null when this tab shows no tooltip.
     */
    private Tooltip tooltip;

    @Nullable
    public Tooltip getTooltip() {
        return tooltip;
    }

    /**
     * Null clears it; the fragment only keeps the reference and neither shows nor hides it.
     */
    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** Colours the toolbar's navigation icon for this tab. */
    public void tintNavigationIcon(@NonNull Toolbar toolbar) {
    }

    /** Styles the tab bar for this tab. */
    public void configureTabs(@NonNull TabBar tabBar) {
    }
}
