package com.quadaria.nfctemp.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid that does not scroll vertically by itself: the statistics grids sit inside a scrolling
 * page, which scrolls them with the rest.
 */
public class DisableScrollGridLayoutManager extends GridLayoutManager {

    public DisableScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
