package com.quadaria.nfctemp.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list that does not scroll by itself: it sits inside a scrolling page, which scrolls it
 * with the rest.
 */
public class DisableScrollLinearLayoutManager extends LinearLayoutManager {

    public DisableScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
