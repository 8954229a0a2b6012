/*
 * A label device that takes an Android Context in initialize and then, for a given Label, creates
 * a writer, a status manager, a recyclable reader or a reader. Any of these factory calls may
 * throw LabelException or LabelLoadException.
 */
package com.quadaria.label.driver.label

import android.content.Context
import app.label.core.LabelException
import app.label.core.LabelLoadException

interface Device {
    // 设备标识字符串
    val identifier: String

    var mode: Int

    fun initialize(context: Context)

    /**
     * 创建Writer
     */
    @Throws(LabelException::class, LabelLoadException::class)
    fun createWriter(label: Label, identifier: String): LabelSettingWriter

    /**
     * 创建monitor
     */
    @Throws(LabelException::class, LabelLoadException::class)
    fun createStatusManager(label: Label): LabelStatusManager

    /**
     * 创建循环Reader
     */
    @Throws(LabelException::class, LabelLoadException::class)
    fun createRecyclableReader(label: Label, identifier: String): LabelSettingRecyclableReader

    /**
     * 创建Reader
     */
    @Throws(LabelException::class, LabelLoadException::class)
    fun createReader(label: Label, identifier: String): LabelSettingReader

    /**
     * Accepts a nullable listener. The listener gets LabelListener callbacks for label events.
     */
    fun addListener(listener: LabelListener?)

    fun unlock()
}
