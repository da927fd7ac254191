/*
 * Inflates the layout whose id the pager adapter stored under "layoutId" in the arguments, without
 * attaching it, because the pager adds the returned view itself.
 */
package com.microblink.photomath.whatsnew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WhatsNewPageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        return inflater.inflate(args.getInt("layoutId"), container, false);
    }
}
