/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.quadaria.label.driver.impl.ble;

public abstract class BleAdapterBase {
}
