/*
 * Clears any highlighted value on a LineChart when a gesture other than a single tap ends; every
 * other gesture callback does nothing.
 */
package app.humidity

import android.view.MotionEvent

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class ChartGestureHandler(private val chart: LineChart) : OnChartGestureListener {
    override fun onChartDoubleTapped(me: MotionEvent) {
    }

    override fun onChartFling(
        me1: MotionEvent,
        me2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ) {
    }

    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        // Passing null to highlightValues removes all highlights, so one left by a drag, pinch or
        // fling is cleared when the gesture ends, while one set by a tap stays.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) chart.highlightValues(null)
    }

    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
    }

    override fun onChartLongPressed(me: MotionEvent) {
    }

    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
    }

    override fun onChartSingleTapped(me: MotionEvent) {
    }

    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
    }

}
