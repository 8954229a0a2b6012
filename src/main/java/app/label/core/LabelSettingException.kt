/*
 * Open base for setting errors, with an optional message.
 */
package app.label.core

open class LabelSettingException : Exception {
    constructor(message: String) : super(message)

    constructor() : super()
}
