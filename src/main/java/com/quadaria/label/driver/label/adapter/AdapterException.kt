/*
 * An adapter failure with a settable type code, 0 by default, and standard message and cause
 * constructors.
 */
package com.quadaria.label.driver.label.adapter

class AdapterException : Exception {
    var type = 0
    constructor()
    constructor(detailMessage: String) : super(detailMessage)
    constructor(throwable: Throwable) : super(throwable)
    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

}
