package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.github.mikephil.charting.charts.THChartMode;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.quadaria.nfctemp.R;

import app.util.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.Logger;

/**
 * Marker view for temperature/humidity chart.
 * Displays data value and timestamp when clicking on a data point.
 */
public class ThMarkerView extends MarkerView {

    TextView contentView;
    int intervalMinutes;
    long startTime;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    // Labels, units and colours loaded from resources
    String temperatureLabel, humidityLabel;
    String temperatureUnit, humidityUnit;
    int temperatureColor, humidityColor;

    // Current chart mode
    THChartMode chartMode;
    // Current labels for single-line mode
    String currentLabel = "";
    String currentUnit = "";

    /**
     * Constructor
     *
     * @param context - application context
     * @param layoutResource - layout resource ID
     * @param intervalMinutes - sampling interval in minutes
     * @param startTime - session start time in milliseconds
     */
    public ThMarkerView(Context context, int layoutResource, int intervalMinutes, long startTime) {
        super(context, layoutResource);

        this.intervalMinutes = intervalMinutes;
        this.startTime = startTime;
        contentView = (TextView) findViewById(R.id.tvContent);

        loadLabels();
    }

    /**
     * Format time for a given index
     */
    private String formatTimeAt(long index) {
        // An int times a long is computed in long, so large intervals multiplied by the index
        // don't overflow int.
        long interval = intervalMinutes * 60000L;
        long time = startTime + index * interval;
        return timeFormat.format(new Date(time));
    }

    /**
     * Load labels and units from resources
     */
    void loadLabels() {
        Resources res = getResources();
        temperatureLabel = res.getString(R.string.temp);
        humidityLabel = res.getString(R.string.humidity);

        SettingsStore settings = SettingsStore.Companion.getInstance();
        // Use isCentigrade() as the default for temperature unit
        temperatureUnit = res.getString(settings.isCentigrade() ? R.string.tempUnit : R.string.tempFahrenheitUnit);
        humidityUnit = res.getString(R.string.humidityUnit);

        temperatureColor = res.getColor(R.color.temp_line_color);
        humidityColor = res.getColor(R.color.hum_line_color);
    }

    @Override
    public MPPointF getOffset() {
        // Center horizontally, position above the point
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // In dual-line modes, dataset 0 is taken as temperature and any other index as humidity.
        int getDataIndex = highlight.getDataSetIndex();

        Logger.debug("getDataIndex= "+getDataIndex);
        // Formatting with zero decimals and no grouping keeps the text parseable. n is the
        // zero-based sample index and number is the one-based count.
        long n = Long.parseLong(Utils.formatNumber(e.getX(), 0, false));
        long number = Long.parseLong(Utils.formatNumber(e.getX(), 0, false)) + 1;

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Candle entries show only the rounded high value with grouping, without label, unit
            // or time.
            contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else{
            // Determine which dataset was clicked and set label/unit accordingly
            String label;
            String unit;
            if (chartMode == THChartMode.TEMP_C_RH || chartMode == THChartMode.TEMP_F_RH) {
                // Dual-line mode: check which dataset was clicked
                boolean isTempLine = getDataIndex == 0;
                label = isTempLine ? temperatureLabel : humidityLabel;
                unit = isTempLine ? temperatureUnit : humidityUnit;
            } else {
                // Single-line mode: use currentLabel and currentUnit
                label = currentLabel;
                // If setChartMode was never called, chartMode is null and this branch shows an
                // empty label and unit.
                unit = currentUnit;
            }

            contentView.setText(getResources().getString(R.string.firstFew) + number + getResources().getString(R.string.nbTemp) +
                label + Utils.formatNumber(e.getY(), getDataIndex == 0?1:0, true) + unit + " \n" +
                formatTimeAt(n));
        }


        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    /**
     * Set the current chart mode for dynamic label switching
     */
    public void setChartMode(THChartMode mode) {
        this.chartMode = mode;
        // Set initial labels based on mode
        if (mode == THChartMode.RH_ONLY) {
            currentLabel = humidityLabel;
            currentUnit = humidityUnit;
        } else if (mode == THChartMode.TEMP_ONLY_C ) {
            currentLabel = temperatureLabel;
            currentUnit = temperatureUnit;
        } else if (mode == THChartMode.TEMP_ONLY_F) {
            currentLabel = temperatureLabel;
            currentUnit = temperatureUnit;
        }
    }
}
