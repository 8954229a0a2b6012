package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.utils.Utils;

/**
 * 温湿度图表: a line chart that writes the unit of each y-axis above it, (℃), (℉) or (%) as the
 * THChartMode says. The chart, report and export screens draw a label's records with it, and
 * THPreviewLineChart takes its mode for the preview.
 */
public class ThLineChart extends LineChart {
    final String tempCentigradeString = "(℃)";
    final String tempFahrenheitString = "(℉)";
    final String rhString = "(%)";
    String leftString = tempCentigradeString;
    String rightString = rhString;
    private THChartMode thChartMode;
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ThLineChart(Context context) {
        super(context);
        initThUnitPaint();
    }

    public ThLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThUnitPaint();
    }

    public ThLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThUnitPaint();
    }

    /**
     * The extra top offset makes room for the unit line between the legend band and the top axis
     * label.
     */
    protected void initThUnitPaint() {
        unitPaint.setTextSize(Utils.spToPixel(10));
        unitPaint.setColor(Color.BLACK);
        setExtraTopOffset(18f);
    }

    /**
     * A null mode leaves both unit strings unchanged.
     */
    public void setChartMode(THChartMode thChartMode) {
        this.thChartMode = thChartMode;
        if (thChartMode == THChartMode.RH_ONLY) {
            this.leftString = rhString;
            this.rightString = rhString;
        } else if (thChartMode == THChartMode.TEMP_ONLY_C) {
            this.leftString = tempCentigradeString;
            this.rightString = tempCentigradeString;
        } else if (thChartMode == THChartMode.TEMP_ONLY_F) {
            this.leftString = tempFahrenheitString;
            this.rightString = tempFahrenheitString;
        } else if (thChartMode == THChartMode.TEMP_C_RH) {
            this.leftString = tempCentigradeString;
            this.rightString = rhString;
        } else if (thChartMode == THChartMode.TEMP_F_RH) {
            this.leftString = tempFahrenheitString;
            this.rightString = rhString;
        }
    }

    public THChartMode getChartMode() {
        return thChartMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null) {
            drawUnit(canvas);
        }
    }

    /**
     * 画单位 ℃ % /℉: the left unit at the left edge, the right one (only while the right axis is on)
     * at the right edge, both just above the top axis label.
     */
    void drawUnit(Canvas canvas) {
        RectF content = getContentRect();
        Paint labels = getRendererLeftYAxis().getPaintAxisLabels();
        float baseline = content.top - (labels.descent() - labels.ascent()) / 2f - unitPaint.descent();
        float margin = Utils.convertDpToPixel(5);
        unitPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(leftString, margin, baseline, unitPaint);
        if (mAxisRight.isEnabled()) {
            unitPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(rightString, getWidth() - margin, baseline, unitPaint);
        }
    }
}
