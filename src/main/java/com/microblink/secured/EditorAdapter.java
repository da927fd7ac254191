package com.microblink.secured;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.microblink.photomath.main.editor.output.preview.view.EditorContainerView;
import com.microblink.results.photomath.PhotoMathResult;

/**
 * The editor's pages: the history's entries, oldest first, then a blank page for a new expression. Each page is
 * tagged with its position.
 */
public class EditorAdapter extends TaggedPagerAdapter {

    @Override
    public int getCount() {
        // One page more than the history holds, for the blank page at the end.
        return EditorHost.getInstance().getSize() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EditorHost history = EditorHost.getInstance();
        int size = history.getSize();
        // The history is indexed newest first, so positions run backwards: with 3 entries,
        // position 0 shows entry 2 and position 3 is the blank page.
        HistoryEntry entry = position < size ? history.getEntry(size - 1 - position) : new HistoryEntry(null);
        EditorContainerView page = EditorContainerView.create(container.getContext(), entry);
        return addPage(container, page, position);
    }

    /** Keeps the edit of the entry in the history. */
    public void setEditableResult(HistoryEntry input, @NonNull PhotoMathResult result) {
        EditorHost.getInstance().editEntry(input, result);
        // Page contents depend on the history, so the pager must rebuild after an edit.
        notifyDataSetChanged();
    }
}
