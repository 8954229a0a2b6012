/*
 * Exposes routines from the native math-calculate library through one lazily created shared
 * instance. The library is loaded once, when the class is initialized, which happens before get()
 * can return. The four total-time methods each take an array, a limit, an interval and a start
 * index and return an int. The two conversion methods take a whole float array and return an
 * array.
 */
package com.quadaria.nfctemp.jni;

import androidx.annotation.NonNull;

import app.util2.Logger;

public class MathCalculate {

    static {
        try {
            // The static block runs before any call on this class, so the native methods below are
            // bound to this library.
            System.loadLibrary("math-calculate");
        } catch (Exception e) {
            Logger.error("Load decode MathCalculate jni library exception");
        }
    }

    private static MathCalculate instance;
    private MathCalculate() { }

    /**
     * Synchronized so that concurrent first calls still create a single instance; later calls
     * return that same object.
     */
    public static synchronized MathCalculate get() {
        if (instance == null) {
            instance = new MathCalculate();
        }
        return instance;
    }

    /**
     * The body lives in the native library; the arguments are passed to it unchanged.
     */
    public native int getUpTempTotalTime(@NonNull float[] tempArray,
                                   float tempLimitH,
                                   int interval,
                                   int beginIndex);

    public native int getDownTempTotalTime(@NonNull float[] tempArray,
                                     float tempLimitL,
                                     int interval,
                                     int beginIndex);

    public native int getUpRhTotalTime(@NonNull int[] rhArray,
                                 int rhLimitHigh,
                                 int interval,
                                 int beginIndex);

    public native int getDownRhTotalTime(@NonNull int[] rhArray,
                                   int rhLimitLow,
                                   int interval,
                                   int beginIndex);

    public native float[] toFahrenheit(@NonNull float[] celsiusArray);

    public native int[] toInt(@NonNull float[] floatArray);
}
