/*
 * Holds a single label id string, fixed at construction.
 */
package app.ble

class LabelIdHolder(val labelId: String) {
}
