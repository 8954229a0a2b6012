/*
 * Holds an error message, an optional time and a numeric code; create leaves the time null.
 */
package app.label.core

import java.util.Calendar

class ErrorInfo(private val message: String, private val time: Calendar?, private val code : Int) {
    companion object {
        /**
         * 快捷创建
         */
        fun create(errorString: String, code: Int): ErrorInfo {
            return ErrorInfo(errorString, null, code)
        }
    }
}
