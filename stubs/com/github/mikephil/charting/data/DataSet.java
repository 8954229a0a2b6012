// Stand-in for MPAndroidChart's DataSet and BaseDataSet (stubs/; the library is served by no
// registry): a labelled list of entries sorted by x, its bounds, colour and legend form.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the entry for an x value by scanning every entry (getEntryForXValue), whereas the
 * library's DataSet binary-searches its entries by x.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    private String label;
    private int color = Color.rgb(140, 234, 255);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean visible = true;
    private boolean highlightEnabled = true;
    private float valueTextSize = Utils.convertDpToPixel(17f);
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;
    private DashPathEffect formLineDashEffect;
    protected float mXMin, mXMax, mYMin, mYMax;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<>() : values;
        this.label = label;
        calcMinMax();
    }

    /** Bounds of the entries; NaN values are skipped. With no entries min is +MAX and max -MAX. */
    public void calcMinMax() {
        // Resets even when the list is empty, whereas the library's DataSet returns early on an
        // empty list and keeps its earlier bounds.
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            // Null entries are passed over here; the library's per-entry bounds update reads each
            // entry without a null check.
            if (e == null) continue;
            if (e.getX() < mXMin) mXMin = e.getX();
            if (e.getX() > mXMax) mXMax = e.getX();
            if (e.getY() < mYMin) mYMin = e.getY();
            if (e.getY() > mYMax) mYMax = e.getY();
        }
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<>() : values;
        notifyDataSetChanged();
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public T getEntryForXValue(float xValue) {
        T best = null;
        for (T e : mValues) {
            if (best == null || Math.abs(e.getX() - xValue) < Math.abs(best.getX() - xValue)) best = e;
        }
        return best;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /** Size in dp; kept in pixels. */
    public void setValueTextSize(float size) {
        this.valueTextSize = Utils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Legend form size in dp; NaN uses the legend's own. */
    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    @Override
    public float getFormSize() {
        return formSize;
    }

    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    @Override
    public float getFormLineWidth() {
        return formLineWidth;
    }

    public void setFormLineDashEffect(DashPathEffect dashPathEffect) {
        this.formLineDashEffect = dashPathEffect;
    }

    @Override
    public DashPathEffect getFormLineDashEffect() {
        return formLineDashEffect;
    }
}
