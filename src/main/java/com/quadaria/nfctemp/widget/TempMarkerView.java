/*
 * Tooltip shown on a temperature chart when a point is tapped. refreshContent turns the entry's x
 * value into a whole sample index. dateAt maps that index to a time using the LabelSetting's
 * create time and sample interval. The TextView then shows a one-based sample number, the
 * temperature to one decimal in °C, and that time.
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

import java.util.Date;

import app.label.util.DateUtils;

public class TempMarkerView extends MarkerView {
    private TextView contentView;
    private LabelSetting labelSetting;

    // Returns the Date of the sample at the given index, counted from the label's start time.
    private Date dateAt(long index) {
        short interval = labelSetting.getSampleInterval(); // minutes
        Date date = labelSetting.getCreateTime().getTime();
        // The product is a long, so large indices don't overflow int; index 3 at a 10-minute
        // interval adds 1,800,000 ms, which is 30 minutes.
        return new Date(date.getTime() + index * interval * 60000L);
    }

    protected TempMarkerView(Context context, int layoutResource, LabelSetting labelSetting) {
        super(context, layoutResource);
        this.labelSetting = labelSetting;
        // refreshContent writes into this view, so the layout must contain a tvContent TextView.
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centred
        // above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        long n, number;

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

            // x is formatted with no decimals and parsed back as a whole index, so x of 4 gives n
            // 4 and a displayed number of 5.
            n = Long.parseLong(Utils.formatNumber(ce.getX(), 0, false));
            number = Long.parseLong(Utils.formatNumber(ce.getX(), 0, false)) + 1;
            Date time = dateAt(n);


            contentView.setText(getResources().getString(R.string.firstFew) + number + getResources().getString(R.string.nbTemp) +
                Utils.formatNumber(ce.getHigh(), 1, false) + "°C" + getResources().getString(R.string.time) + DateUtils.INSTANCE.formatDateLocale(time, "yyyy-MM-dd HH:mm"));
        } else {
            n = Long.parseLong(Utils.formatNumber(e.getX(), 0, false));
            number = Long.parseLong(Utils.formatNumber(e.getX(), 0, false)) + 1;
            Date time = dateAt(n);

            contentView.setText(getResources().getString(R.string.firstFew) + number + getResources().getString(R.string.nbTemp) +
                Utils.formatNumber(e.getY(), 1, false) + "°C" + getResources().getString(R.string.time) + DateUtils.INSTANCE.formatDateLocale(time, "yyyy-MM-dd HH:mm"));
        }

        // This runs after setText so the marker is measured and laid out with the new text.
        super.refreshContent(e, highlight);
    }
}
