/*
 * Chart marker that shows, for a touched humidity point, its one-based sample number, its humidity
 * as a whole percent and the time of that sample. refreshContent reads the entry's x as a sample
 * index and turns it into a time through dateAfterMinutes, using the LabelSetting's create time
 * and sample interval. It then writes one line into the tvContent text view, and getOffset places
 * the marker above the point.
 */
package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.quadaria.label.driver.label.LabelSetting;
import com.quadaria.nfctemp.R;

import java.util.Calendar;
import java.util.Date;

import app.label.util.DateUtils;

public class HumidityMarkerView extends MarkerView {

    private TextView valueText;

    private LabelSetting labelSetting;

    protected HumidityMarkerView(Context context, int layoutResource, LabelSetting labelSetting) {
        super(context, layoutResource);
        this.labelSetting = labelSetting;
        valueText = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * 根据采样序号和采样间隔（分钟）计算对应的时间
     */
    private Date dateAfterMinutes(long startIndex) {
        short sampleInterval = labelSetting.getSampleInterval();
        Calendar calendar = labelSetting.getCreateTime();
        Date date = calendar.getTime();
        // The product is computed in long because startIndex is long; e.g. index 3 with a 5-minute
        // interval gives 3*5*60*1000 = 900000 ms, which is 15 minutes after the create time.
        Date afterTime = new Date(date.getTime() + startIndex * sampleInterval * 60 * 1000);
        return afterTime;
    }

    @Override
    public MPPointF getOffset() {
        // Shifting by half the width and the full height puts the marker centered horizontally,
        // just above the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // x is formatted with no decimals and no thousands separators, so Long.parseLong can
            // read it; index 0 is the first sample and maps to the create time itself.
            long startIndex = Long.parseLong(Utils.formatNumber(ce.getX(), 0, false));
            // The displayed sample number is one-based, so x = 0 is shown as 1.
            long currentIndex = Long.parseLong(Utils.formatNumber(ce.getX(), 0, false)) + 1;
            Date date = dateAfterMinutes(startIndex);
            // Candle entries show their high value as the humidity; other entries use y.
            valueText.setText(getResources().getString(R.string.firstFew) +
                    currentIndex +
                    getResources().getString(R.string.nbHumidity) +
                    Utils.formatNumber(ce.getHigh(), 0, false) +
                    "%" +
                    getResources().getString(R.string.time) +
                    DateUtils.INSTANCE.formatDateLocale(date, "yyyy-MM-dd HH:mm"));
        } else {
            long startIndex = Long.parseLong(Utils.formatNumber(e.getX(), 0, false));
            long currentIndex = Long.parseLong(Utils.formatNumber(e.getX(), 0, false)) + 1;
            Date date = dateAfterMinutes(startIndex);
            valueText.setText(getResources().getString(R.string.firstFew) +
                    currentIndex +
                    getResources().getString(R.string.nbHumidity) +
                    Utils.formatNumber(e.getY(), 0, false) +
                    "%" +
                    getResources().getString(R.string.time) +
                    DateUtils.INSTANCE.formatDateLocale(date, "yyyy-MM-dd HH:mm"));
        }

        // This runs after setText so that the base MarkerView measures and lays out the marker
        // with the new text.
        super.refreshContent(e, highlight);
    }
}
