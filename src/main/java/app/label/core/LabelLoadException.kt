/*
 * Exception for label load failures; it always takes a message, a cause, or both.
 */
package app.label.core

class LabelLoadException : Exception {
    constructor(message: String) : super(message)


    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
