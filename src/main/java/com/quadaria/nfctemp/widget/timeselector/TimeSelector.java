package com.quadaria.nfctemp.widget.timeselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.quadaria.nfctemp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog picking a date and time between a start and an end date. The chosen time goes to the
 * {@link ResultHandler} when the user confirms; a choice outside the range is moved to its nearer
 * end, as the date picker limits only the day.
 */
public class TimeSelector {

    /**
     * Which fields the dialog offers: YMDHM is year, month, day, hour and minute.
     */
    public enum TimeFormat {
        YMDHM
    }

    public interface ResultHandler {
        void handle(Date date);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;
    private String title = "";
    private boolean cancelable = true;

    public TimeSelector(Context context, ResultHandler handler, Date start, Date end) {
        this.context = context;
        this.handler = handler;
        this.start = start;
        this.end = end;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Only year-to-minute selection exists, so the format leaves the dialog as it is.
     */
    public void setTimeFormat(TimeFormat format) {
    }

    public void show() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_selector, null);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(context);
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        column.addView(datePicker);
        column.addView(timePicker);
        root.addView(column);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        datePicker.setMinDate(start.getTime());
        datePicker.setMaxDate(end.getTime());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    Date date = chosen.getTime();
                    if (date.before(start)) {
                        date = start;
                    } else if (date.after(end)) {
                        date = end;
                    }
                    handler.handle(date);
                })
                .show();
    }
}
