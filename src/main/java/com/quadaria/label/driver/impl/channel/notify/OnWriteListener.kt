package com.quadaria.label.driver.impl.channel.notify

import channel.message.ControlMessage

/**
 * Callbacks for each write stage; each stage receives the ControlMessage for that step.
 */
interface OnWriteListener {
    fun onWriteStageA(msg: ControlMessage)
    fun onWriteStageB(msg: ControlMessage)
    fun onWriteStageC(msg: ControlMessage)
    fun onWriteStageD(msg: ControlMessage)
    fun onWriteStageE(msg: ControlMessage)
    fun onWriteStageF(msg: ControlMessage)
    fun onWriteStageG(msg: ControlMessage)
}
