package com.quadaria.label.driver.impl.usb

import com.quadaria.label.driver.impl.ble.BleTempHumDriver

class UsbBleAdapter : BleTempHumDriver() {

    /** ASCII 标识字节数组：U,T,H,S */
    companion object {
        private val HEADER2: ByteArray = byteArrayOf(0x55, 0x54, 0x48, 0x53)
    }

    override val isVersion13: Boolean get() {
        // The first result is cached, so later changes to buffer do not change the answer.
        if (version13Flag != null) {
            return version13Flag!!
        }
        val prefix = HEADER2 + BleTempHumDriver.version13
        val actual = ByteArray(prefix.size)
        // Reads from the start and leaves the position just past the prefix.
        buffer.position(0)
        buffer.get(actual)
        val flag = prefix.contentEquals(actual)
        version13Flag = flag
        return version13Flag!!
    }

    override fun initBootRegion() {
        // The parent runs first so HEADER2 overwrites whatever it wrote at the start.
        super.initBootRegion()
        buffer.position(0)
        buffer.put(HEADER2)
    }

    override fun hasValidHeader(): Boolean {
        // 先匹配本适配器的头部（版本10/12/13）
        val flag = matchesVersion10() || matchesVersion12() || matchesPrefix(HEADER2, BleTempHumDriver.version13)
        if (flag) return flag
        // 失败再由父类尝试自己的可扩展实现
        return super.hasValidHeader()
    }

    private fun matchesVersion10(): Boolean {
        // This compares HEADER2 plus the version bytes against the start of buffer and moves its
        // position.
        val prefix = HEADER2 + BleTempHumDriver.version10
        val actual = ByteArray(prefix.size)
        buffer.position(0)
        buffer.get(actual)
        return prefix.contentEquals(actual)
    }

    private fun matchesVersion12(): Boolean {
        val prefix = HEADER2 + BleTempHumDriver.version12
        val actual = ByteArray(prefix.size)
        buffer.position(0)
        buffer.get(actual)
        return prefix.contentEquals(actual)
    }
}
