/*
 * Declares reading the clock, with the outcome returned as an ErrorInfo.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

import app.label.core.ErrorInfo

interface ReadClockProtocol {
    fun getClock(): ErrorInfo
}
