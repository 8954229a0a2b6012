/*
 * Extends MainActivity so that its destruction is logged and reported to an optional
 * FinishListener.
 */
package com.quadaria.nfctemp.coverage;

import android.util.Log;

import com.quadaria.nfctemp.feature.home.MainActivity;

public class InstrumentedActivity extends MainActivity {

    public static String logTag = "InstrumentedActivity";
    FinishListener finishListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag is the static logTag plus a fixed suffix, so changing logTag renames this log
        // entry.
        Log.i(logTag + ".InstrumentedActivity", "onDestroy()");
        super.finish();
        // When no listener has been assigned, the field stays null and the callback is skipped.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

}
