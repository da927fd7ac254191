package com.microblink.secured;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter whose pages are views, tagged with their position and made again whenever the data changes.
 */
public abstract class TaggedPagerAdapter extends PagerAdapter {

    /** Adds the page, tagged with its position, to the pager. */
    protected Object addPage(ViewGroup container, View page, int position) {
        // The tag lets a page be found again by its position.
        page.setTag(Integer.valueOf(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that addPage returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on each data change.
        return POSITION_NONE;
    }
}
