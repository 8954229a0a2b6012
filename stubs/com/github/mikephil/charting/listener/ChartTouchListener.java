// Stand-in for MPAndroidChart's ChartTouchListener (stubs/; the library is served by no registry):
// only the gesture kinds reported to OnChartGestureListener; the charts handle touches themselves.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
