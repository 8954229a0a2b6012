// Stand-in for MPAndroidChart's BarLineChartBase (stubs/; the library is served by no registry): a
// chart with an x-axis and left and right y-axes. It draws the grid, limit lines, axis lines and
// labels, markers, legend and description around the plot its subclass draws, scrolls sideways when
// fewer x values are visible than the data spans, and highlights the value nearest a tap or drag.
// Zooming, deceleration and animations are not done: their settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Each draw with data recomputes the axis ranges and label values from the data, then the plot
 * rectangle, and then draws in a fixed order: grid, the limit lines kept behind the data, the
 * clipped data and highlight lines, the other limit lines, axes, border, markers, legend and
 * description. Every x placement goes through xToPixel and pixelToX. These map the window that
 * starts at getLowestVisibleX and spans visibleRange onto the plot width, so scrolling only has to
 * change mViewLowX. getLowestVisibleX clamps that value to the axis ends, so an unclamped drag
 * value never shows space past the data.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mAxisLeft);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mAxisRight);
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled;
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    protected boolean mHighlightPerDragEnabled = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** Left end of the visible x range once moved (moveViewTo, drag); NaN: the axis minimum. */
    private float mViewLowX = Float.NaN;
    private final float mMinOffset = Utils.convertDpToPixel(15f);
    private final float mDragSlop = Utils.convertDpToPixel(3.5f);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mLinePath = new Path();
    private ChartGesture mGesture = ChartGesture.NONE;
    private float mTouchStartX, mTouchStartY, mLastTouchX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws the data sets inside the plot area (the canvas is clipped to it). */
    protected abstract void drawData(Canvas c);

    /** Draws the highlight lines through the highlighted values, inside the plot area. */
    protected void drawHighlightLines(Canvas c) {
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(AxisDependency axis) {
        return axis == AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    /** At most this x range is shown at once; the chart then scrolls sideways. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /** Moves the left end of the visible x range to xValue (y is not scrolled: there is no zoom). */
    public void moveViewTo(float xValue, float yValue, AxisDependency axis) {
        mViewLowX = xValue;
        postInvalidate();
    }

    private float visibleRange() {
        float range = Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum);
        return range > 0f ? range : 1f;
    }

    public float getLowestVisibleX() {
        float min = mXAxis.mAxisMinimum;
        if (Float.isNaN(mViewLowX)) return min;
        return Math.max(min, Math.min(mViewLowX, mXAxis.mAxisMaximum - visibleRange()));
    }

    public float getHighestVisibleX() {
        return Math.min(mXAxis.mAxisMaximum, getLowestVisibleX() + visibleRange());
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        prepareAxes();
    }

    /** Axis ranges from the data (where not set by the caller) and the values to label. */
    private void prepareAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(AxisDependency.LEFT), mData.getYMax(AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(AxisDependency.RIGHT), mData.getYMax(AxisDependency.RIGHT));
        mAxisLeft.computeAxisValues(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRight.computeAxisValues(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxis.computeAxisValues(getLowestVisibleX(), getHighestVisibleX());
    }

    private boolean hasLabelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** The plot area: the view less the legend band, the axes' label bands and the extra top offset. */
    private void calculateContentRect() {
        float left = 0f, right = 0f, top = mExtraTopOffset, bottom = 0f;
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            float h = legendRowHeight() + 2f * mLegend.getYOffset();
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += h;
            else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) bottom += h;
        }
        if (hasLabelsOutside(mAxisLeft)) left += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
        if (hasLabelsOutside(mAxisRight)) right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mXAxis.applyTextStyle(mTextPaint);
            float h = Utils.getLineHeight(mTextPaint) + mXAxis.getYOffset();
            XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxisPosition.BOTTOM || pos == XAxisPosition.BOTH_SIDED) bottom += h;
            if (pos == XAxisPosition.TOP || pos == XAxisPosition.BOTH_SIDED) top += h;
        }
        mContentRect.set(Math.max(mMinOffset, left), Math.max(mMinOffset, top),
                getWidth() - Math.max(mMinOffset, right), getHeight() - Math.max(mMinOffset, bottom));
    }

    protected float xToPixel(float x) {
        return mContentRect.left + (x - getLowestVisibleX()) / visibleRange() * mContentRect.width();
    }

    protected float pixelToX(float px) {
        return getLowestVisibleX() + (px - mContentRect.left) / mContentRect.width() * visibleRange();
    }

    protected float yToPixel(float y, AxisDependency dependency) {
        YAxis axis = getAxis(dependency);
        float range = axis.mAxisRange > 0f ? axis.mAxisRange : 1f;
        return mContentRect.bottom - (y - axis.mAxisMinimum) / range * mContentRect.height();
    }

    private boolean inContent(float px, float py) {
        RectF c = mContentRect;
        return px >= c.left - 0.5f && px <= c.right + 0.5f && py >= c.top - 0.5f && py <= c.bottom + 0.5f;
    }

    /** A straight line through a path, so dash effects apply on every canvas. */
    protected void drawLine(Canvas c, float x0, float y0, float x1, float y1, Paint p) {
        mLinePath.reset();
        mLinePath.moveTo(x0, y0);
        mLinePath.lineTo(x1, y1);
        c.drawPath(mLinePath, p);
    }

    private void styleLine(int color, float width, PathEffect effect) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(width);
        mLinePaint.setPathEffect(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        prepareAxes();
        calculateContentRect();
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContentRect, mLinePaint);
        }
        drawGrid(canvas);
        drawLimitLines(canvas, true);
        int save = canvas.save();
        canvas.clipRect(mContentRect);
        drawData(canvas);
        drawHighlightLines(canvas);
        canvas.restoreToCount(save);
        drawLimitLines(canvas, false);
        drawAxes(canvas);
        if (mDrawBorders) {
            styleLine(Color.BLACK, Utils.convertDpToPixel(1f), null);
            canvas.drawRect(mContentRect, mLinePaint);
        }
        drawMarkers(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void drawGrid(Canvas c) {
        RectF r = mContentRect;
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            styleLine(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis.getGridDashPathEffect());
            for (float v : mXAxis.mEntries) {
                float px = xToPixel(v);
                drawLine(c, px, r.top, px, r.bottom, mLinePaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            styleLine(axis.getGridColor(), axis.getGridLineWidth(), axis.getGridDashPathEffect());
            for (float v : axis.mEntries) {
                float py = yToPixel(v, axis.getAxisDependency());
                drawLine(c, r.left, py, r.right, py, mLinePaint);
            }
        }
    }

    /**
     * The enabled axes' limit lines drawn behind (or over) the data: the line across the plot and its
     * label above or below it at the left or right end.
     */
    private void drawLimitLines(Canvas c, boolean behindData) {
        RectF r = mContentRect;
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            for (LimitLine l : axis.getLimitLines()) {
                if (!l.isEnabled()) continue;
                float py = yToPixel(l.getLimit(), axis.getAxisDependency());
                if (py < r.top - 0.5f || py > r.bottom + 0.5f) continue;
                styleLine(l.getLineColor(), l.getLineWidth(), l.getDashPathEffect());
                drawLine(c, r.left, py, r.right, py, mLinePaint);
                if (TextUtils.isEmpty(l.getLabel())) continue;
                l.applyTextStyle(mTextPaint);
                LimitLine.LimitLabelPosition pos = l.getLabelPosition();
                boolean right = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
                boolean above = pos == LimitLine.LimitLabelPosition.LEFT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
                float xOff = Utils.convertDpToPixel(4f) + l.getXOffset();
                float gap = l.getLineWidth() + l.getYOffset();
                mTextPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float baseline = above ? py - gap - mTextPaint.descent() : py + gap - mTextPaint.ascent();
                c.drawText(l.getLabel(), right ? r.right - xOff : r.left + xOff, baseline, mTextPaint);
            }
        }
    }

    private void drawAxes(Canvas c) {
        RectF r = mContentRect;
        if (mXAxis.isEnabled()) {
            XAxisPosition pos = mXAxis.getPosition();
            boolean bottom = pos == XAxisPosition.BOTTOM || pos == XAxisPosition.BOTTOM_INSIDE || pos == XAxisPosition.BOTH_SIDED;
            boolean top = pos == XAxisPosition.TOP || pos == XAxisPosition.TOP_INSIDE || pos == XAxisPosition.BOTH_SIDED;
            if (mXAxis.isDrawAxisLineEnabled()) {
                styleLine(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth(), null);
                if (bottom) drawLine(c, r.left, r.bottom, r.right, r.bottom, mLinePaint);
                if (top) drawLine(c, r.left, r.top, r.right, r.top, mLinePaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mXAxis.applyTextStyle(mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float gap = mXAxis.getYOffset();
                // Below the bottom edge or above the top edge; the INSIDE positions sit within the plot.
                float below = pos == XAxisPosition.BOTTOM_INSIDE ? r.bottom - gap - mTextPaint.descent()
                        : r.bottom + gap - mTextPaint.ascent();
                float above = pos == XAxisPosition.TOP_INSIDE ? r.top + gap - mTextPaint.ascent()
                        : r.top - gap - mTextPaint.descent();
                for (int i = 0; i < mXAxis.mEntries.length; i++) {
                    float px = xToPixel(mXAxis.mEntries[i]);
                    if (px < r.left - 1f || px > r.right + 1f) continue;
                    if (bottom) c.drawText(mXAxis.getFormattedLabel(i), px, below, mTextPaint);
                    if (top) c.drawText(mXAxis.getFormattedLabel(i), px, above, mTextPaint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getAxisDependency() == AxisDependency.LEFT;
            if (axis.isDrawAxisLineEnabled()) {
                styleLine(axis.getAxisLineColor(), axis.getAxisLineWidth(), null);
                float x = left ? r.left : r.right;
                drawLine(c, x, r.top, x, r.bottom, mLinePaint);
            }
            if (!axis.isDrawLabelsEnabled()) continue;
            Paint p = (left ? mAxisRendererLeft : mAxisRendererRight).getPaintAxisLabels();
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            boolean alignRight = left == outside;
            p.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = (left ? r.left : r.right) + (left == outside ? -axis.getXOffset() : axis.getXOffset());
            float centre = -(p.ascent() + p.descent()) / 2f;
            for (int i = 0; i < axis.mEntries.length; i++) {
                float py = yToPixel(axis.mEntries[i], axis.getAxisDependency());
                c.drawText(axis.getFormattedLabel(i), x, py + centre, p);
            }
        }
    }

    /** The marker at each highlighted value that lies inside the plot area. */
    private void drawMarkers(Canvas c) {
        if (mMarker == null || !valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            if (h == null) continue;
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isVisible()) continue;
            Entry e = set.getEntryForXValue(h.getX());
            if (e == null) continue;
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY(), set.getAxisDependency());
            if (!inContent(px, py)) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(c, px, py);
        }
    }

    private float legendRowHeight() {
        mLegend.applyTextStyle(mTextPaint);
        return Utils.getLineHeight(mTextPaint);
    }

    /** One row of entries (form in the set's colour, then its label) at the legend's alignment. */
    private void drawLegend(Canvas c) {
        if (!mLegend.isEnabled()) return;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        float rowHeight = legendRowHeight();
        float formToText = Utils.convertDpToPixel(5f);
        float entrySpace = Utils.convertDpToPixel(6f);
        float total = 0f;
        for (IDataSet<? extends Entry> set : sets) {
            if (set == null) continue;
            total += formSize(set) + formToText + Utils.calcTextWidth(mTextPaint, set.getLabel()) + entrySpace;
        }
        total = Math.max(0f, total - entrySpace);
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - mLegend.getXOffset() - total;
                break;
            case CENTER:
                x = (getWidth() - total) / 2f;
                break;
            default:
                x = mLegend.getXOffset();
        }
        float rowTop;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                rowTop = mLegend.getYOffset();
                break;
            case CENTER:
                rowTop = (getHeight() - rowHeight) / 2f;
                break;
            default:
                rowTop = getHeight() - mLegend.getYOffset() - rowHeight;
        }
        float centreY = rowTop + rowHeight / 2f;
        for (IDataSet<? extends Entry> set : sets) {
            if (set == null) continue;
            float size = formSize(set);
            drawForm(c, set, x, centreY, size);
            x += size + formToText;
            mLegend.applyTextStyle(mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            if (set.getLabel() != null) c.drawText(set.getLabel(), x, rowTop - mTextPaint.ascent(), mTextPaint);
            x += Utils.calcTextWidth(mTextPaint, set.getLabel()) + entrySpace;
        }
    }

    private float formSize(IDataSet<? extends Entry> set) {
        return Utils.convertDpToPixel(Float.isNaN(set.getFormSize()) ? mLegend.getFormSize() : set.getFormSize());
    }

    private void drawForm(Canvas c, IDataSet<? extends Entry> set, float x, float centreY, float size) {
        switch (mLegend.getForm()) {
            case LINE:
                float width = Float.isNaN(set.getFormLineWidth()) ? mLegend.getFormLineWidth() : set.getFormLineWidth();
                styleLine(set.getColor(), Utils.convertDpToPixel(width), set.getFormLineDashEffect());
                drawLine(c, x, centreY, x + size, centreY, mLinePaint);
                break;
            case CIRCLE:
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getColor());
                c.drawCircle(x + size / 2f, centreY, size / 2f, mLinePaint);
                break;
            case SQUARE:
            case DEFAULT:
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getColor());
                c.drawRect(x, centreY - size / 2f, x + size, centreY + size / 2f, mLinePaint);
                break;
            default:
                break;
        }
    }

    private void drawDescription(Canvas c) {
        if (!mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) return;
        mDescription.applyTextStyle(mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(mDescription.getText(), mContentRect.right - mDescription.getXOffset(),
                mContentRect.bottom - mDescription.getYOffset(), mTextPaint);
    }

    /** The value nearest the touch point among the data sets' values closest to its x. */
    private Highlight highlightAt(float px, float py) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        // The nearest value is chosen whatever its distance from the touch, unlike the library,
        // whose highlighter returns nothing when every value lies farther than the chart's maximum
        // highlight distance.
        float xValue = pixelToX(px);
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (set == null || !set.isVisible() || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(xValue);
            if (e == null) continue;
            float dx = xToPixel(e.getX()) - px;
            float dy = yToPixel(e.getY(), set.getAxisDependency()) - py;
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    /**
     * A tap highlights the nearest value (tapping it again clears it); a drag scrolls when part of
     * the x range is hidden, or else moves the highlight along when highlighting per drag is on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mData == null || !mTouchEnabled) return false;
        OnChartGestureListener l = mGestureListener;
        float x = event.getX();
        float y = event.getY();
        // Only down, move, up and cancel are handled here. Unlike the library, no double tap, long
        // press, fling or pinch is recognised, so the gesture listener's double-tap, long-press,
        // fling and scale callbacks are never made and a double tap does not zoom.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = x;
                mTouchStartY = y;
                mLastTouchX = x;
                mGesture = ChartGesture.NONE;
                if (l != null) l.onChartGestureStart(event, mGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGesture == ChartGesture.NONE && Math.abs(x - mTouchStartX) < mDragSlop
                        && Math.abs(y - mTouchStartY) < mDragSlop) break;
                if (mDragEnabled && visibleRange() < mXAxis.mAxisRange) {
                    mGesture = ChartGesture.DRAG;
                    float dx = x - mLastTouchX;
                    mViewLowX = getLowestVisibleX() - dx / mContentRect.width() * visibleRange();
                    if (l != null) l.onChartTranslate(event, dx, 0f);
                    invalidate();
                } else if (mHighlightPerDragEnabled) {
                    mGesture = ChartGesture.DRAG;
                    Highlight h = highlightAt(x, y);
                    highlightValues(h == null ? null : new Highlight[]{h});
                }
                mLastTouchX = x;
                if (mGesture == ChartGesture.DRAG && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mGesture == ChartGesture.NONE) {
                    mGesture = ChartGesture.SINGLE_TAP;
                    if (l != null) l.onChartSingleTapped(event);
                    if (mHighLightPerTapEnabled) {
                        Highlight h = highlightAt(x, y);
                        boolean same = h != null && valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]);
                        highlightValues(h == null || same ? null : new Highlight[]{h});
                    }
                }
                if (l != null) l.onChartGestureEnd(event, mGesture);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (l != null) l.onChartGestureEnd(event, mGesture);
                break;
            default:
                break;
        }
        return true;
    }
}
