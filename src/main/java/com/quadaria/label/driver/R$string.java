/*
 * Holds the integer resource identifier for the application name string.
 */
package com.quadaria.label.driver;

public final class R$string {
    public static int app_name = 2131689539;

    private R$string() {
    }
}
