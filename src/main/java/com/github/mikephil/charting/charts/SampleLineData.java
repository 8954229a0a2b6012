/*
 * Builds a thinned copy of a line data set for a preview chart by keeping every x-th entry, so
 * that roughly xCount entries remain. It copies the source's color, fill color, axis dependency
 * and label, and turns off circles, values and fill.
 */
package com.github.mikephil.charting.charts;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SampleLineData {
    private static final String TAG = "SampleLineData";

    public static ILineDataSet sample(ILineDataSet dataSet,int xCount,Date fromDate,Date dXEnd){
        List<Entry> entries = new ArrayList<>();
        int count = dataSet.getEntryCount();
        // The step is count/xCount rounded up; e.g. 1000 entries with xCount 300 give step 4,
        // keeping indices 4, 8, … 996 (249 entries), and index 0 is never kept.
        int x = (int) Math.ceil((double) count/xCount);
        int last = 0;
        // The loop runs count times, but once last reaches count no further entries are added.
        for (int i = 0; i < count; i++) {
            last += x;
            if(last < count) {
                entries.add(dataSet.getEntryForIndex(last));
            }
        }
        // The date-range label set here is replaced by setLabel below, so the result ends up with
        // the source's label.
        LineDataSet dataSet1 = new LineDataSet(entries,DateUtil.getDateString(fromDate,"yyyy-MM-dd HH:mm") + "~" +DateUtil.getDateString(dXEnd,"yyyy-MM-dd HH:mm"));
        dataSet1.setDrawIcons(false);
        dataSet1.setColor(dataSet.getColor());
        dataSet1.setLineWidth(1f);
        dataSet1.setCircleRadius(3f);
        dataSet1.setDrawCircleHole(false);
        dataSet1.setDrawCircles(false);
        dataSet1.setMode(LineDataSet.Mode.LINEAR);
        dataSet1.setValueTextSize(9f);
        dataSet1.setDrawFilled(false);
        dataSet1.setFormLineWidth(1f);
        dataSet1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        dataSet1.setFormSize(15.f);
        dataSet1.setDrawValues(false);
        dataSet1.setFillColor(dataSet.getFillColor());
        dataSet1.setAxisDependency(dataSet.getAxisDependency());
        dataSet1.setLabel(dataSet.getLabel());
        return dataSet1;
    }
}
