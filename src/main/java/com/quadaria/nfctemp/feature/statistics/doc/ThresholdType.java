/*
 * Lists eight threshold kinds, pairing SERIAL and ACCUMULATE variants of the same four limits.
 */
package com.quadaria.nfctemp.feature.statistics.doc;

public enum ThresholdType {

    SERIAL_TEMP_UP_LIMIT, SERIAL_TEMP_LOW_LIMIT, SERIAL_HUM_UP_LIMIT, SERIAL_HUM_DOWN_LIMIT,
    ACCUMULATE_TEMP_UP_LIMIT, ACCUMULATE_TEMP_LOW_LIMIT, ACCUMULATE_HUM_UP_LIMIT, ACCUMULATE_HUM_DOWN_LIMIT

}
