package com.microblink.secured;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.photomath.R;
import com.microblink.photomath.main.camera.view.ResultView;
import com.microblink.photomath.main.camera.view.ResultViewPager;

/**
 * The pages of the camera's result pager: the history's results, oldest first, and then an empty page for the next
 * scan. Each page is tagged with its position and drawn upside down, as the pager itself is.
 */
public class ResultPagerAdapter extends TaggedPagerAdapter {

    private final ResultViewPager.DataProvider dataProvider;
    private final ResultView.ResultViewListener listener;

    public ResultPagerAdapter(ResultViewPager.DataProvider dataProvider, ResultView.ResultViewListener listener) {
        this.dataProvider = dataProvider;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One page more than the results: the empty page for the next scan.
        return dataProvider.getSize() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ResultView page = (ResultView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.camera_result_page, container, false);
        // Flips the page vertically to match the pager.
        page.setScaleY(-1f);
        page.setListener(listener);
        int size = dataProvider.getSize();
        if (position < size) {
            // Maps positions in reverse. With 3 results, position 0 reads index 2 and position 2
            // reads index 0.
            page.setResult(dataProvider.getResult(size - 1 - position));
        } else {
            // INVISIBLE rather than GONE, so the empty page keeps its size and the pager can still
            // scroll to it.
            page.setVisibility(View.INVISIBLE);
        }
        return addPage(container, page, position);
    }
}
