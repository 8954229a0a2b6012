// Stand-in for com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager of QMUI_Android's arch module
// (com.qmuiteam:arch, which no registry serves), with only the member the app calls.
package com.qmuiteam.qmui.arch;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * The real manager records the activity stack so that a swipe-back can show the activity below.
 * The stand-in activities have no swipe-back, so there is nothing to record.
 */
public final class QMUISwipeBackActivityManager {

    private QMUISwipeBackActivityManager() {
    }

    /** Called once from Application.onCreate. */
    public static void init(@NonNull Application application) {
    }
}
