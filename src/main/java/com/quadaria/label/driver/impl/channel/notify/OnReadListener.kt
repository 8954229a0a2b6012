package com.quadaria.label.driver.impl.channel.notify

import channel.message.ProgressMessage

/**
 * Callbacks for each read stage; each stage receives the ProgressMessage for that step.
 */
interface OnReadListener {
    fun onReadStageA(msg: ProgressMessage)
    fun onReadStageB(msg: ProgressMessage)
    fun onReadStageC(msg: ProgressMessage)
    fun onReadStageD(msg: ProgressMessage)
    fun onReadStageE(msg: ProgressMessage)
    fun onReadStageF(msg: ProgressMessage)
    fun onReadStageG(msg: ProgressMessage)
}
