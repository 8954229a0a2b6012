// Stand-in for MPAndroidChart's LineChart (stubs/; the library is served by no registry): draws each
// visible data set as straight (or stepped) lines through its values, its circles, and the highlight
// lines through the highlighted values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws each visible set as a path with optional circles, and lines through highlighted values;
 * unlike the library, every mode but STEPPED gives straight segments, so cubic modes draw no
 * curves.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDataPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    /** A NaN value leaves a gap in the line. */
    @Override
    protected void drawData(Canvas c) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (set == null || !set.isVisible() || set.getEntryCount() == 0) continue;
            mDataPath.reset();
            boolean open = false;
            float lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Float.isNaN(e.getY())) {
                    open = false;
                    continue;
                }
                float px = xToPixel(e.getX());
                float py = yToPixel(e.getY(), set.getAxisDependency());
                if (!open) {
                    mDataPath.moveTo(px, py);
                    open = true;
                } else {
                    if (set.getMode() == LineDataSet.Mode.STEPPED) mDataPath.lineTo(px, lastY);
                    mDataPath.lineTo(px, py);
                }
                lastY = py;
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor());
            c.drawPath(mDataPath, mRenderPaint);
            if (set.isDrawCirclesEnabled()) drawCircles(c, set);
        }
    }

    private void drawCircles(Canvas c, ILineDataSet set) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float radius = set.getCircleRadius();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (Float.isNaN(e.getY())) continue;
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY(), set.getAxisDependency());
            mRenderPaint.setColor(set.getCircleColor(i));
            c.drawCircle(px, py, radius, mRenderPaint);
            // The hole here is always white at half the radius, where the library uses the set's
            // hole colour and hole radius.
            if (set.isDrawCircleHoleEnabled()) {
                mRenderPaint.setColor(Color.WHITE);
                c.drawCircle(px, py, radius / 2f, mRenderPaint);
            }
        }
    }

    @Override
    protected void drawHighlightLines(Canvas c) {
        if (!valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            if (h == null) continue;
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(h.getX());
            if (e == null) continue;
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY(), set.getAxisDependency());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            // A fixed 0.5 dp width here, where the library takes the set's highlight line width.
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
            mRenderPaint.setColor(set.getHighLightColor());
            if (set.isVerticalHighlightIndicatorEnabled()) drawLine(c, px, mContentRect.top, px, mContentRect.bottom, mRenderPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) drawLine(c, mContentRect.left, py, mContentRect.right, py, mRenderPaint);
        }
    }
}
