/*
 * Exposes a nullable label status of the StatusProtocolImpl.LabelStatus type.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

import app.protocol.command.StatusProtocolImpl

interface StatusProtocol {
    val labelStatus: StatusProtocolImpl.LabelStatus?
}
