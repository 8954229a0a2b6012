/*
 * Exception for label device failures, built from a message, a cause, both, or neither.
 */
package app.label.core

class LabelDeviceException : Exception {
    constructor(message: String) : super(message)


    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)

    constructor() : super()
}
