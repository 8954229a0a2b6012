/*
 * Callback with no arguments that InstrumentedActivity invokes once it has been destroyed.
 */
package com.quadaria.nfctemp.coverage;

public interface FinishListener {
    void onFinish();
}
