/*
 * Declares an empty abstract class that holds no state or behaviour.
 */
package com.quadaria.label.driver.impl.ble;

public abstract class BleAdapterMarker {
}
