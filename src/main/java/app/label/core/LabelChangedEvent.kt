/*
 * Event for a change on a label, carrying the new label, optionally the old one, a free message
 * and a type code that starts as TYPE_CHANGED.
 */
package app.label.core

import com.quadaria.label.driver.label.Label

class LabelChangedEvent : java.util.EventObject {
    var eventType: Int = TYPE_CHANGED
    var newLabel: Label? = null
    var oldLabel: Label? = null
    var message: String? = null

    constructor(newLabel: Label) : super(newLabel) {
        this.newLabel = newLabel
    }

    constructor(newLabel: Label, oldLabel: Label) : super(newLabel) {
        this.newLabel = newLabel
        this.oldLabel = oldLabel
    }

    /**
     * A null source is replaced by the string NULL, because EventObject throws on a null source.
     */
    constructor(source: Any?) : super(source ?: "NULL")

    companion object {
        public const val TYPE_CHANGED: Int = 1
        public const val TYPE_NOT_APPLICABLE: Int = 2
        public const val TYPE_ATTACHED: Int = 4
        public const val TYPE_UNATTACHED: Int = 5
        public const val TYPE_EXCEPTION: Int = 6
        public const val TYPE_EXCEPTION_IO: Int = 7
        public const val TYPE_EXCEPTION_VERSION_BLE_LOW: Int = 8
        public const val TYPE_EXCEPTION_LOAD: Int = 9
    }
}
