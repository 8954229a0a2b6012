/*
 * Offers four constructors: message, message with cause, cause alone, or none.
 */
package app.label.core

/**
 * 温湿度标签异常
 */
class LabelException : Exception {
    constructor(message: String) : super(message)


    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)

    constructor() : super()
}
