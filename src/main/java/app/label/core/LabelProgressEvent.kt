/*
 * Base event for label operations, carrying a TYPE code, progress counts and an error message
 * whose presence marks failure.
 */
package app.label.core

import com.quadaria.label.driver.label.Label

open class LabelProgressEvent(source: Label) :
    java.util.EventObject(source){
    var eventType: Int = 0
    var label: Label = source;
    var amount: Int= 0
    var targetAmount: Int = 0
    var currentAmount: Int = 0
    var errorMessage: String? = null

    /**
     * True whenever any message is set, an empty one included.
     */
    public fun isHasError(): Boolean {
        return errorMessage != null
    }
    companion object{
        public const val TYPE_START: Int = 1;
        public const val TYPE_PROGRESS: Int = 2;
        public const val TYPE_FINISH: Int = 3;
        public const val TYPE_PAUSE: Int = 4;
        public const val TYPE_RESUME: Int = 5;
        public const val TYPE_CANCEL: Int = 6;
    }

}
