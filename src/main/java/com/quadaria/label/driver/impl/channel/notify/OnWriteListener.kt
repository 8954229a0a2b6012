/*
 * Callback contract for the lifecycle of a write: start, progress, pause, resume, finish, failure
 * and cancellation, each receiving a ControlMessage.
 */
package com.quadaria.label.driver.impl.channel.notify

import channel.message.ControlMessage

interface OnWriteListener {
    fun onWriteStarted(msg: ControlMessage)
    fun onWriteProgress(msg: ControlMessage)
    fun onWriteResumed(msg: ControlMessage)
    fun onWritePaused(msg: ControlMessage)
    fun onWriteFinished(msg: ControlMessage)
    fun onWriteFailed(msg: ControlMessage)
    fun onWriteCancelled(msg: ControlMessage)
}
