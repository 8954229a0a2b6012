/*
 * Wraps a native library for temperature and humidity data. The decode methods take raw bytes plus
 * a start value, a step and a dot count, and return float arrays. The other methods compute
 * averages, extremes, their positions and limit counts over such arrays. The library loads once
 * when the class initializes, and a lazily created singleton exposes the native calls.
 */
package com.quadaria.label.driver.jni;

import androidx.annotation.NonNull;

import app.util2.Logger;

public class THDecoder
{
    private static THDecoder instance;

    /**
     * Runs once on class load, before getInstance can return, and a load failure caught here is
     * only logged.
     */
    static
    {
        try
        {
            System.loadLibrary("th-decoder");
        }
        catch (Exception e)
        {
            Logger.error("Load decode temp humidity jni library exception");
        }
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private THDecoder() {}

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized THDecoder getInstance()
    {
        if (instance == null)
        {
            instance = new THDecoder();
        }

        return instance;
    }

    public native float average(@NonNull float[] dataArray);

    public native float[] decodeHumidity(@NonNull byte[] data, float start, float step, int dotCount);

    public native float[] decodeTemp(@NonNull byte[] data, float start, float step, int dotCount, int beginIndex);

    public native float[] decodeTempFahrenheit(@NonNull byte[] data, float start, float step, int dotCount, int beginIndex);

    public native float max(@NonNull float[] dataArray, int beginIndex);

    public native int maxPosition(@NonNull float[] dataArray, int beginIndex, int dotCount);

    public native float min(@NonNull float[] dataArray, int beginIndex);

    public native int minPosition(@NonNull float[] dataArray, int beginIndex, int dotCount);

    public native int[] outsideLimitFCount(float[] dataArray, int beginIndex, float low, float high);

    public native int[] outsideLimitFCount2(float[] dataArray, float[] temp, int beginIndex, float tempLow, float tempHigh, float high, float lower);

    public native float[] overLimitFCount(float[] data_row, int beginIndex, float sF);

    public native float[] toFahrenheit(@NonNull float[] dataArray);

    public native float[] underLimitFCount(float[] dataArray, int beginIndex, float lF);
}
