/*
 * Adapts the design library's TabLayout to the TabBar interface by wrapping each TabLayout.Tab in
 * a RootTab and unwrapping it in addTab. After every layout pass it mirrors the first child, taken
 * as the tab strip, and each of its children vertically; the double flip leaves tab content
 * upright inside a mirrored strip. Tab selections are forwarded to a TabBar listener, and
 * setTabTextShadow toggles a shadow on the tab labels.
 */
package com.microblink.photomath.main.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class RootTabLayout extends TabLayout implements TabBar {

    public RootTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                ViewGroup tabStrip = null;
                // The strip is only flipped when the first child is a ViewGroup; otherwise the
                // listener does nothing.
                if (getChildAt(0) instanceof ViewGroup) {
                    tabStrip = (ViewGroup) getChildAt(0);
                }
                if (tabStrip != null) {
                    tabStrip.setScaleY(-1);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        tabStrip.getChildAt(i).setScaleY(-1);
                    }
                }
            }
        });
    }

    @Override
    public TabBar.Tab createTab() {
        return new RootTab(newTab());
    }

    @Override
    public void addTab(TabBar.Tab tab) {
        // The cast requires tabs created by createTab or getTab; other TabBar.Tab implementations
        // throw ClassCastException.
        super.addTab(((RootTab) tab).getTab());
    }

    @Override
    public void setOnTabSelectedListener(final TabBar.OnTabSelectedListener listener) {
        super.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new RootTab is made for each callback and RootTab does not override equals, so
                // listeners should compare tabs by getPosition rather than by reference. Unselect
                // and reselect events are dropped.
                listener.onTabSelected(new RootTab(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public TabBar.Tab getTab(int position) {
        // TabLayout.getTabAt returns null for an out-of-range position, which here gives a RootTab
        // around null.
        return new RootTab(super.getTabAt(position));
    }

    @Override
    public void setTabTextShadow(boolean selected) {
        // Applies to every tab, not just the selected one: the flag only chooses between adding
        // and clearing the shadow.
        for (int i = 0; i < getTabCount(); i++) {
            final TabLayout.Tab tabAt = getTabAt(i);
            if (tabAt != null) {
                final CharSequence text = tabAt.getText();
                final ArrayList<View> targetViews = new ArrayList<>();
                // Finds the label views by matching the tab's text across the whole layout, so
                // tabs with the same text are all changed.
                findViewsWithText(targetViews, text, View.FIND_VIEWS_WITH_TEXT);
                for (View targetView : targetViews) {
                    if (targetView instanceof TextView) {
                        final TextView textView = (TextView) targetView;
                        if (selected) {
                            // A 1 px black shadow offset by 1 px; the else branch clears it with a
                            // zero radius.
                            textView.setShadowLayer(1f, 1f, 1f, Color.BLACK);
                        } else {
                            textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                        }
                    }
                }
            }
        }
    }

    public static class RootTab implements TabBar.Tab {

        /**
         * The wrapped design library tab that every call is forwarded to.
         */
        private final TabLayout.Tab tab;

        public RootTab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        @Override
        public TabBar.Tab setText(CharSequence text) {
            tab.setText(text);
            return this;
        }

        @Override
        public void select() {
            tab.select();
        }

        @Override
        public int getPosition() {
            return tab.getPosition();
        }

        public TabLayout.Tab getTab() {
            return tab;
        }
    }
}
