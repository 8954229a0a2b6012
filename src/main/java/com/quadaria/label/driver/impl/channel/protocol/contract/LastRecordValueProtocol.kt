/*
 * Turns a raw record into a temperature and an optional humidity, and logs both. The temperature
 * is the unsigned short read at offset 1, minus 4685, divided by 100, so 8000 gives 33.15.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract

import app.util2.BigEndianBytes
import app.util2.Logger

interface LastRecordValueProtocol {

    class TemperatureRecord(recordBytes: ByteArray) {
        private val temperature: Float
        private var humidity: Float? = null

        init {
            var i1 = BigEndianBytes.readUnsignedShort(recordBytes, 1)
            temperature = (i1 - 4685).div(100.0f)

            // Humidity stays null unless bytes 3 and 4 pass all four of these checks.
            if (recordBytes[3] != 0.toByte() && recordBytes[4] != 0.toByte() && recordBytes[3] != 0xff.toByte() && recordBytes[4] != 0xfe.toByte()) {
                i1 = BigEndianBytes.readUnsignedShort(recordBytes, 3)
                humidity = i1.div(100.0f)
            }
            Logger.info("cur temp= $temperature, rh= $humidity")
        }
    }

    val lastRecord: LastRecordValueProtocol.TemperatureRecord?

}
