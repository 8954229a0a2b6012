/*
 * Callback contract for the lifecycle of a read: start, data arrival, pause, resume, completion,
 * loss and cancellation, each receiving a ProgressMessage.
 */
package com.quadaria.label.driver.impl.channel.notify

import channel.message.ProgressMessage

interface OnReadListener {
    fun onReadCancelled(msg: ProgressMessage)
    fun onReadPaused(msg: ProgressMessage)
    fun onReadResumed(msg: ProgressMessage)
    fun onReadLost(msg: ProgressMessage)
    fun onReadComplete(msg: ProgressMessage)
    fun onReadData(msg: ProgressMessage)
    fun onReadStarted(msg: ProgressMessage)
}
