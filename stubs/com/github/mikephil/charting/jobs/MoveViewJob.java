// Stand-in for MPAndroidChart's MoveViewJob (stubs/; the library is served by no registry). The
// stand-in charts move their viewport at once (BarLineChartBase.moveViewTo), so no job is ever pooled
// and release() has nothing to let go of.
package com.github.mikephil.charting.jobs;

public final class MoveViewJob {
    /** Drops pooled jobs (and the views they hold) when a chart leaves the window. */
    public static void release() {
    }
}
