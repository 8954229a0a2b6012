/*
 * Has no members, so implementing it only tags a type.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface ResetProtocol
