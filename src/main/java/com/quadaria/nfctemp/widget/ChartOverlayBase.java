/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.quadaria.nfctemp.widget;

public abstract class ChartOverlayBase {
}
