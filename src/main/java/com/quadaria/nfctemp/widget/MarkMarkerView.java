package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.quadaria.nfctemp.R;

/**
 * Marker of the exported chart: the highlighted reading's value, one decimal, in a box centred
 * above the point. The layout holds the text view tvContent.
 */
public class MarkMarkerView extends MarkerView {
    private final TextView contentView;

    public MarkMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentView.setText(Utils.formatNumber(e.getY(), 1, false));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
