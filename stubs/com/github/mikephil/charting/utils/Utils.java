// Stand-in for MPAndroidChart's Utils (stubs/; the library is served by no registry): unit conversion,
// text measuring and number formatting for the charts.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return dp * metrics().density;
    }

    public static float spToPixel(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text == null ? "" : text);
    }

    /** Height of one line of text in the paint's font, e.g. for the legend and axis label bands. */
    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Rounds half up to digitCount decimals, '.' as decimal point and ',' between thousands when
     * separateThousands: formatNumber(1234.56f, 1, true) is "1,234.6", formatNumber(4f, 0, false) "4".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) pattern.append('0');
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(Math.max(digitCount, 0), RoundingMode.HALF_UP);
        return format.format(value);
    }
}
