/*
 * Identifies a label and can turn itself into bytes, which may be null.
 */
package com.quadaria.label.driver.label

interface LabelIdentifier {
    fun toBytes(): ByteArray?
}
