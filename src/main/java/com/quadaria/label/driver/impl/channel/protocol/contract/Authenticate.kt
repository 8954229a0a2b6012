/*
 * Makes an implementer comparable to a raw byte array through compareTo.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

interface Authenticate : Comparable<ByteArray>
