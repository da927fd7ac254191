/*
 * Marks the child view whose index equals the pager's selected page as selected and clears the
 * selection on all other children, so children with selected-state drawables show progress.
 * attachToPager marks page 0 at once, then keeps the marking in step through a page-change
 * listener.
 */
package com.microblink.photomath.whatsnew.views;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class WhatsNewProgressBar extends LinearLayout {
    public WhatsNewProgressBar(Context context) {
        super(context);
    }

    public WhatsNewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhatsNewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToPager(final ViewPager pager) {
        // Assumes the pager is showing page 0 when it is attached.
        setSelectedPage(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Children are matched to pages by index. A position with no matching child leaves every child
     * deselected, and children beyond the page count are never selected.
     */
    public void setSelectedPage(@IntRange(from = 0, to = 2) int pagePosition) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);

            v.setSelected(pagePosition == i);
        }
    }
}
