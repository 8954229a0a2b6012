// Stand-in for the Lg log helper of the MPAndroidChart build the app linked (stubs/; the library is
// served by no registry): writes to logcat under the chart library's tag.
package com.github.mikephil.charting.utils;

import android.util.Log;

public final class Lg {
    private static final String TAG = "MPAndroidChart";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
