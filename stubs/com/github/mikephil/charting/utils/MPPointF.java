// Stand-in for MPAndroidChart's MPPointF (stubs/; the library is served by no registry): a point in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
