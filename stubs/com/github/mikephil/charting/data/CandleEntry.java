// Stand-in for MPAndroidChart's CandleEntry (stubs/; the library is served by no registry): an entry
// with shadow high/low and open/close values; y is the middle of the shadow.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float shadowHigh;

    /** Of the candle's values only the shadow high is read (getHigh); open and close are not kept. */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
