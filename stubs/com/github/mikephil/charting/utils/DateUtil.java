// Stand-in for the DateUtil helper of the MPAndroidChart build the app linked (stubs/; the library is
// served by no registry): formats a date with a SimpleDateFormat pattern.
package com.github.mikephil.charting.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
