/*
 * Describes a tab bar that can create, add, look up and observe tabs and style their indicator and
 * text; getChildAt, setSelectedTabIndicatorColor and setTabTextColors are satisfied by methods
 * RootTabLayout inherits.
 */
package com.microblink.photomath.main.common.view;

import android.support.annotation.ColorInt;
import android.view.View;

public interface TabBar {

    Tab createTab();

    void addTab(Tab tab);

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    Tab getTab(int position);

    View getChildAt(int index);

    void setSelectedTabIndicatorColor(@ColorInt int color);

    void setTabTextColors(int normalColor, int selectedColor);

    void setTabTextShadow(boolean selected);

    interface Tab {
        /**
         * Returns the same tab, so calls can be chained.
         */
        Tab setText(CharSequence text);

        void select();

        int getPosition();
    }

    interface OnTabSelectedListener {
        void onTabSelected(TabBar.Tab tab);

    }
}
