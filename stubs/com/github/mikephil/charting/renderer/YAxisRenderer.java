// Stand-in for MPAndroidChart's YAxisRenderer (stubs/; the library is served by no registry): holds the
// paint a y-axis's labels are measured and drawn with (the drawing is in BarLineChartBase).
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;

public class YAxisRenderer {
    protected final YAxis mYAxis;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(YAxis yAxis) {
        mYAxis = yAxis;
    }

    /** The label paint, set to the axis's current label font, size and colour. */
    public Paint getPaintAxisLabels() {
        mYAxis.applyTextStyle(mAxisLabelPaint);
        return mAxisLabelPaint;
    }
}
