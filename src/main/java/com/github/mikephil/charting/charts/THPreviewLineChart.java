/*
 * A compact line chart that shows a whole series under a source chart and draws a translucent
 * block over the part the source is showing. toPreview links the source, copies its axis settings,
 * limits the source to 200 visible x values and installs a gesture listener; onLayout then sizes
 * the block and places the unit labels. mLeft, the block's left edge in pixels, is shared by both
 * directions. Dragging the preview sets mLeft, and each draw with the block shown clamps it, maps
 * it to an entry index and scrolls the source there. Dragging the source maps its lowest visible x
 * back into mLeft. notifyDataSetChanged records the y-axis label widths that bound the block.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.jobs.MoveViewJob;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Lg;
import com.github.mikephil.charting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 温湿度预览图表
 */

public class THPreviewLineChart extends LineChart {
    /**
     * Two paints draw the block: a green fill at alpha 64 of 255, and an opaque light gray 3 px
     * border over it.
     */
    private Paint mBlockFillPaint = new Paint();
    private Paint mBlockBorderPaint = new Paint();
    private static final String TAG = "PreviewLineChart";
    /**
     * 预览区域显示的点的个数
     */
    private int mPreviewCount = 200;
    /**
     * 点总数
     */
    private int mOriginPointAmount = 200;
    /**
     * 预览块的宽度
     */
    private float mPreviewBlockWidth;
    /**
     * 实时的预览块距离最左边的位置  px
     */
    private float mLeft;
    /**
     * 预览块距离最左边的最大位置  px
     */
    private float mMaxLeft;
    /**
     * 代表第一个y轴距离画布最左边的距离
     */
    private float mMinLeftPixel;
    /**
     * 数据源图表
     */
    private LineChart mSrcChart;
    /**
     * Attached to the source chart in toPreview; only its translate callback does work.
     */
    private final OnChartGestureListener onChartGestureListener = new OnChartGestureListenerImp();
    /**
     * Passed to the source as its maximum visible x range in toPreview.
     */
    private static final int MAX_VISIBLE_X_RANGE = 200;
    private static final int DEFAULT_PREVIEW_TRANSPARENCY = 64;
    private static final int FULL_ALPHA = 255;
    //预览图表底部的x轴占用的高度
    private float bottomHeight;
    //预览图表顶部的空隙高度
    float topHeight;
    /**
     * While false, draw skips drawBlockAndFollow, so the source is not scrolled from this chart.
     */
    private boolean isShowBlock = false;
    private Paint tempTextPaint = new Paint();
    private THChartMode thChartMode;
    final String tempCentigradeString = "(℃)";
    final String tempFahrenheitString = "(℉)";
    final String rhString = "(%)";
    String leftString = tempCentigradeString;
    //测量左、右Axis单位的宽度
     float axisNumberRightLength;
     float axisNumberLeftLength;
    //左、右y轴标签所需的宽度
    float AxisNumberLeftLength;
    float AxisNumberRightLength;

    Rect tempBounds = new Rect();
    private Paint rhTextPaint = new Paint();
    String rightString = rhString;
    Rect rhBounds = new Rect();
    /**
     * Text origins for the unit labels: the left one is set in initThUnitPaint, the right x in
     * layoutTHUnit.
     */
    float xTempStart,yTempBaseLine;
    float xRhStart,yRhBaseLine;

    /**
     * Each constructor runs initPreLineChart before initThUnitPaint, because the unit baseline is
     * computed from topHeight, which initPreLineChart sets.
     */
    public THPreviewLineChart(Context context) {
        super(context);
        initPreLineChart();
        initThUnitPaint();
    }

    public THPreviewLineChart(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPreLineChart();
        initThUnitPaint();
    }

    public THPreviewLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreLineChart();
        initThUnitPaint();
    }


    private void initPreLineChart() {
        mBlockFillPaint.setAntiAlias(true);
        mBlockFillPaint.setColor(Color.GREEN);
        mBlockFillPaint.setAlpha(DEFAULT_PREVIEW_TRANSPARENCY);
        mBlockFillPaint.setStyle(Paint.Style.FILL);
        mBlockFillPaint.setStrokeJoin(Paint.Join.MITER);
        mBlockFillPaint.setStrokeWidth(3f);

        mBlockBorderPaint.setAntiAlias(true);
        mBlockBorderPaint.setColor(Color.LTGRAY);
        mBlockBorderPaint.setAlpha(FULL_ALPHA);
        mBlockBorderPaint.setStyle(Paint.Style.STROKE);
        mBlockBorderPaint.setStrokeJoin(Paint.Join.MITER);
        mBlockBorderPaint.setStrokeWidth(3f);

        // Chart touch handling is turned off, but onTouchEvent below still routes events to
        // dragMove.
        setTouchEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);

        // The block spans only between these margins, leaving the legend strip on top and the x
        // labels at the bottom uncovered.
        bottomHeight = Utils.convertDpToPixel(15);
        topHeight = Utils.convertDpToPixel(29);


    }

    /**
     * Mirrors the source's left axis (limit lines, range, label count) and, only when the source's
     * right axis is enabled, its right axis too; otherwise the right labels are hidden.
     */
    private void setupPreviewLineChart(final Date startTime, final int interval) {
        if(mSrcChart.getAxisLeft().getLimitLines().size()>0){
            for (LimitLine limitLine : mSrcChart.getAxisLeft().getLimitLines()) {
                mAxisLeft.addLimitLine(limitLine);
            }
        }
        mAxisLeft.setAxisMaximum(mSrcChart.getAxisLeft().getAxisMaximum());
        mAxisLeft.setAxisMinimum(mSrcChart.getAxisLeft().getAxisMinimum());
        mAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        mAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        mAxisLeft.setLabelCount(mSrcChart.getAxisLeft().getLabelCount());
        mAxisLeft.setDrawLimitLinesBehindData(true);

        mAxisRight.setEnabled(mSrcChart.getAxisRight().isEnabled());
        if(mAxisRight.isEnabled()){
            if(mSrcChart.getAxisRight().getLimitLines().size()>0){
                for (LimitLine limitLine : mSrcChart.getAxisRight().getLimitLines()) {
                    mAxisRight.addLimitLine(limitLine);
                }
            }
            mAxisRight.setAxisMaximum(mSrcChart.getAxisRight().getAxisMaximum());
            mAxisRight.setAxisMinimum(mSrcChart.getAxisRight().getAxisMinimum());
            mAxisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            mAxisRight.enableGridDashedLine(10f, 10f, 0f);
            mAxisRight.setLabelCount(mSrcChart.getAxisRight().getLabelCount());
            mAxisRight.setDrawLimitLinesBehindData(true);
            mAxisRight.setDrawGridLines(false);
            mAxisRight.setDrawZeroLine(false);
            mAxisRight.setGranularityEnabled(false);
            getAxisRight().setDrawLabels(true);
        }else {
            getAxisRight().setDrawLabels(false);
        }

        getAxisLeft().setDrawLabels(true);
        XAxis xAxis = getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd");
        // For example, with interval 5 a value of 288 is 1440 minutes, which is one day after
        // startTime; fractional values are truncated by the long cast.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x值为采样序号，每个间隔interval分钟
                return mFormat.format(new Date(((startTime.getTime())+(long)value*60*1000*interval)));
            }
        });

        getLegend().setEnabled(true);
        setDrawBorders(false);
        getDescription().setEnabled(false);
        Legend l = getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTypeface(mSrcChart.getLegend().getTypeface());
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Centers the block on the finger for down and move events and ignores all other actions;
     * clamping is left to drawBlockAndFollow.
     */
    void dragMove(MotionEvent event) {
        float touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mLeft = touchX - (mPreviewBlockWidth / 2);
                invalidate();
                break;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Order matters: the chart is drawn first, then the unit texts, then the block on top of
        // both.
        super.draw(canvas);
        drawUnit(canvas);
        if(isShowBlock) {
            drawBlockAndFollow(canvas);
        }
    }

    /**
     * Clamps mLeft, turns it into an entry index, scrolls the source to that entry, and draws the
     * block. Because it runs inside draw, every redraw with the block shown also moves the source.
     */
    void drawBlockAndFollow(Canvas canvas){
        if (mLeft < mMinLeftPixel) {
            mLeft = mMinLeftPixel;
        }

        int pos;
        if(mLeft > mMaxLeft) {
            mLeft = mMaxLeft;
            // Pinning at the right edge selects the last point, so the source can reach the end of
            // the series.
            pos = mOriginPointAmount - 1;
        }else {
            // Scales the offset past the left labels to a point index; e.g. width 1000,
            // mMinLeftPixel 50, 2000 points and mLeft 275 give 2000*225/900 = 500.
            pos =(int)( mOriginPointAmount * (mLeft - mMinLeftPixel) / (getWidth()-mMinLeftPixel*2));
        }
        if (mSrcChart != null) {
            // mOriginPointAmount is the largest count over all sets, so the index is clamped to
            // the first set; e.g. with sets of 2000 and 1500 entries in that order, pos 1800
            // becomes 1499.
            int firstCount = mSrcChart.getLineData().getDataSets().get(0).getEntryCount();
            if(pos >= firstCount){
                pos = firstCount - 1;
            }
            Entry entry = mSrcChart.getLineData().getDataSets().get(0)
                    .getEntryForIndex(pos);
            mSrcChart.moveViewTo(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
        }

        // The border is drawn after the fill over the same rectangle, so the outline stays on top.
        float right = mLeft + mPreviewBlockWidth;
        float top = topHeight;
        float bottom = getHeight() - bottomHeight;
        Lg.i("left= "+mLeft+" right= "+right);
        canvas.drawRect(mLeft, top, right, bottom, mBlockFillPaint);
        canvas.drawRect(mLeft, top, right, bottom, mBlockBorderPaint);
    }

    /**
     * 画单位 ℃ % /℉ 等
     * @param canvas
     */
    void drawUnit(Canvas canvas){
        canvas.drawText(leftString,xTempStart,yTempBaseLine,tempTextPaint);
        if (mAxisRight.isEnabled()){
            canvas.drawText(rightString,xRhStart,yRhBaseLine,rhTextPaint);
        }


    }

    /**
     * Sets up the unit text paints and computes the text positions that do not depend on view
     * width; the right x waits for layoutTHUnit.
     */
    protected void initThUnitPaint(){
        axisNumberRightLength = Utils.convertDpToPixel(12);
        axisNumberLeftLength = Utils.convertDpToPixel(10);

        tempTextPaint.setStrokeWidth(3);
        tempTextPaint.setTextSize(Utils.spToPixel(10));
        tempTextPaint.setColor(Color.BLACK);
        tempTextPaint.setTextAlign(Paint.Align.LEFT);
        tempTextPaint.getTextBounds(leftString,0,leftString.length(),tempBounds);
        xTempStart =  (axisNumberLeftLength/2);
        // With bounds top -20, bottom 5 and topHeight 80, the baseline is 80 - 5 - 25 = 50, so the
        // text ends 25 px above topHeight, one text height above the block top.
        yTempBaseLine = topHeight - tempBounds.bottom + (tempBounds.top-tempBounds.bottom);

        rhTextPaint.setStrokeWidth(3);
        rhTextPaint.setTextSize(Utils.spToPixel(10));
        rhTextPaint.setColor(Color.BLACK);
        rhTextPaint.setTextAlign(Paint.Align.LEFT);
        // Measures rightString at construction time. layoutTHUnit measures it again so the
        // right unit follows setChartMode.
        rhTextPaint.getTextBounds(rightString,0,rightString.length(),rhBounds);
        // Both units share one baseline so they line up across the chart.
        yRhBaseLine = yTempBaseLine;


    }

    /**
     * The usable width runs from the left label width to the right label width. When there are
     * fewer than 200 points, or the preview count covers all points, the block spans it all.
     * Example: width 1000, left 50, right 40 and 200 of 2000 points give a 91 px block and
     * mMaxLeft 869.
     */
    void layoutBlock(){
        float width = getWidth() - mMinLeftPixel - AxisNumberRightLength;
        if(mOriginPointAmount < 200 || mPreviewCount >= mOriginPointAmount) {
            mPreviewBlockWidth = width;
        }else {
            mPreviewBlockWidth = width * mPreviewCount / mOriginPointAmount;
        }
        mMaxLeft = getWidth() - mPreviewBlockWidth - AxisNumberRightLength;
    }

    /**
     * Right-aligns the right unit: its start is the view width minus the measured text width minus
     * 12 dp.
     */
    void layoutTHUnit(){
        rhTextPaint.getTextBounds(rightString,0,rightString.length(),rhBounds);
        xRhStart = getWidth() - (rhBounds.right-rhBounds.left)- axisNumberRightLength;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Label widths depend on the data's value range, so they are remeasured after each data
        // change; layoutBlock reads them on the next layout.
        AxisNumberLeftLength = getAxisLeft().getRequiredWidthSpace(getRendererLeftYAxis().getPaintAxisLabels());

        AxisNumberRightLength = getAxisRight().getRequiredWidthSpace(getRendererRightYAxis().getPaintAxisLabels());
        mMinLeftPixel = AxisNumberLeftLength;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MoveViewJob.release();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops a scrolling parent from taking over the gesture, so horizontal drags reach this
        // view's onTouchEvent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Block size and the right unit position both depend on getWidth(), so they are recomputed
        // after every layout pass.
        layoutBlock();
        layoutTHUnit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so this view receives the whole gesture, including the moves that
        // follow the down event.
        super.onTouchEvent(ev);
        dragMove(ev);
        return true;
    }

    /**
     * Picks the left and right unit strings for the mode; a null or unlisted mode leaves them
     * unchanged. The right text is remeasured because its width sets its x position.
     */
    public void setChartMode(THChartMode thChartMode) {
        this.thChartMode = thChartMode;
        if(thChartMode == THChartMode.RH_ONLY){
            this.leftString = rhString;
            this.rightString = rhString;
        }else if(thChartMode == THChartMode.TEMP_ONLY_C){
            this.leftString = tempCentigradeString;
            this.rightString = tempCentigradeString;
        }else if(thChartMode == THChartMode.TEMP_ONLY_F){
            this.leftString = tempFahrenheitString;
            this.rightString = tempFahrenheitString;
        }else if(thChartMode == THChartMode.TEMP_C_RH){
            this.leftString = tempCentigradeString;
            this.rightString = rhString;
        }else if(thChartMode == THChartMode.TEMP_F_RH){
            this.leftString = tempFahrenheitString;
            this.rightString = rhString;
        }
        layoutTHUnit();
    }

    /**
     * 设置是否显示滑动块
     * @param showBlock
     */
    public void setShowBlock(boolean showBlock) {
        this.isShowBlock = showBlock;
    }

    private class OnChartGestureListenerImp implements OnChartGestureListener {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            // Maps the source's lowest visible x to pixels, the inverse of drawBlockAndFollow.
            // Example: x 1000, width 1000, mMinLeftPixel 50, 2000 points give 500 px.
            mLeft = mMinLeftPixel + mSrcChart.getLowestVisibleX() * (getWidth() - mMinLeftPixel * 2) / mOriginPointAmount;
            if (mLeft < mMinLeftPixel) {
                mLeft = (int) mMinLeftPixel;
            }
            if (mLeft > mMaxLeft) {
                mLeft = mMaxLeft;
            }
            invalidate();
        }
    }

    /**
     * Does nothing unless the source already has at least one data set. The preview plots the
     * given data, while point counts and scrolling come from the source's sets.
     */
    public void toPreview(LineChart src,List<ILineDataSet> data, int previewCount,Date fromDate,int x) {
        List<ILineDataSet> sets = src.getLineData().getDataSets();
        if (sets != null && sets.size() > 0) {
            this.mPreviewCount = previewCount;
            mSrcChart = src;
            // When the source is a ThLineChart, its mode selects the unit strings shown here.
            if(mSrcChart instanceof ThLineChart){
                setChartMode(((ThLineChart) mSrcChart).getChartMode());
            }
            setupPreviewLineChart(fromDate,x);
            int[] ranks = new int[sets.size()];
            for (int i = 0; i < sets.size(); i++) {
                ranks[i] = sets.get(i).getEntryCount();
            }
            Arrays.sort(ranks);
            // After sorting, the last count is the largest; e.g. counts 1500 and 2000 make
            // mOriginPointAmount 2000.
            mOriginPointAmount = ranks[ranks.length - 1] ;
            LineData lineData1 = new LineData(data);
            mSrcChart.setVisibleXRangeMaximum(MAX_VISIBLE_X_RANGE);
            mSrcChart.setDragDecelerationFrictionCoef(0.5f);
            mSrcChart.setOnChartGestureListener(onChartGestureListener);
            setData(lineData1);
            // requestLayout makes onLayout rerun layoutBlock with the new point counts and preview
            // count.
            requestLayout();
            postInvalidate();
        }
    }


}
