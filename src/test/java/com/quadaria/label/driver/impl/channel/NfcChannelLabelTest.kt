/*
 * Runs real protocol objects through NfcChannel.IsoDepTransceiver against a shadowed IsoDep tag
 * that answers from a LabelImage. It reads firmware info, tag id, status, mark points, the boot,
 * page-index and setting regions, the record stream and the secondary reply. Each protocol is
 * driven frame by frame with readFrame or writeFrame followed by next until isDone. The decoded
 * replies are joined and parsed as the preload would parse them. Writes are then checked both in
 * the image's flash and by reading them back.
 */
package com.quadaria.label.driver.impl.channel

import android.nfc.tech.IsoDep
import app.label.region.BootRegion
import app.label.region.NfcSetting
import app.label.region.PageIndexRegion
import app.protocol.command.AddressProtocolImpl
import app.protocol.command.AddressWriter
import app.protocol.command.FirmwareInfoProtocolImpl
import app.protocol.command.MarkPointProtocolImpl
import app.protocol.command.SecondaryProtocolImpl
import app.protocol.command.SentinelAddressProtocol
import app.protocol.command.StatusProtocolImpl
import app.protocol.command.TagIdProtocol
import android.net.Uri
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * NfcChannel's IsoDep transceiver against the NFC label stand-in: each protocol the channel sends
 * gets its reply from the label's memory image.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelIsoDep::class])
class NfcChannelLabelTest {

    /**
     * The IsoDep must be connected before the transceiver is given it, because each exchange goes
     * over that same connection.
     */
    private fun link(image: LabelImage): NfcChannel.IsoDepTransceiver {
        val isoDep = IsoDep.get(ShadowLabelIsoDep.tagFor(image))
        isoDep.connect()
        return NfcChannel.IsoDepTransceiver(isoDep)
    }

    /** Sends every frame of the protocol, as TaskManager does, and joins the decoded replies. */
    private fun NfcChannel.IsoDepTransceiver.readAll(protocol: IteratorState): ByteArray {
        // The replies are appended in frame order, so the result is the protocol's data as one
        // contiguous array, with each frame's decoding already done by readFrame.
        val out = ByteArrayOutputStream()
        while (!protocol.isDone) {
            out.write(readFrame(protocol))
            protocol.next()
        }
        return out.toByteArray()
    }

    @Test
    fun labelInfoAndRegionsComeFromTheImage() {
        // A fresh link is made per image, so state from one test cannot reach another.
        val image = LabelImage.coldChainExcursion()
        val link = link(image)

        val firmware = FirmwareInfoProtocolImpl()
        link.readAll(firmware)
        assertEquals(FirmwareInfo.SensorType.TEMP, firmware.firmwareInfo!!.getSensorType())
        // Flash size is reported in bytes, here 1994 KiB.
        assertEquals(1994 * 1024, firmware.firmwareInfo!!.getFlashSize())
        assertTrue(firmware.firmwareInfo!!.isCalibrated())

        assertArrayEquals(image.tagId(), link.readAll(TagIdProtocol()))

        val status = StatusProtocolImpl()
        link.readAll(status)
        assertEquals(Label.LabelStatus.STOP, status.labelStatus!!.status)

        val marks = MarkPointProtocolImpl()
        link.readAll(marks)
        assertArrayEquals(intArrayOf(2), (marks.markPoints as MarkPointProtocolImpl.MarkPointsImpl).points)

        // the preload's reads (NfcChannel.createReadRequest: 250-byte chunks)
        val boot = BootRegion()
        // 1024 bytes in 250-byte chunks take five frames: four of 250 bytes and one of 24.
        boot.loadRegion(link.readAll(AddressProtocolImpl(0, 1024, 0xFA)))
        assertFalse(boot.isReset)
        // The page index region is built from the loaded boot region, so the boot region must be
        // loaded first.
        val pages = PageIndexRegion(boot)
        pages.loadRegion(link.readAll(AddressProtocolImpl(2048, 1024, 0xFA)))
        // The one page found starts its data at 3 * 1024 = 3072, the address the setting is read
        // from next.
        assertEquals(listOf(3 * 1024), pages.getPageIndexes().map { it.dataOffset })

        // The region read at 3072 is the setting, whose capacity equals the record address.
        val setting = NfcSetting(0, link.readAll(AddressProtocolImpl(3 * 1024, 1024, 0xFA)))
        assertEquals(LabelImage.RECORD_ADDRESS, setting.capacity)
        assertEquals(10.toShort(), setting.interval)
        assertEquals(2, setting.length)

        // the record stream stops at FF FF FF FF
        val records = ByteBuffer.wrap(link.readAll(SentinelAddressProtocol(LabelImage.RECORD_ADDRESS)))
        // Each record is one big-endian 16-bit raw value (the ByteBuffer default order). It is
        // shifted by TEMP_OFFSET, scaled by RAW_UNIT, and compared to the image's temperatures
        // rounded to tenths.
        val temps = List(records.remaining() / 2) { (records.short + LabelImage.TEMP_OFFSET) * LabelImage.RAW_UNIT }
        assertEquals(image.temperatures().toList().map { Math.round(it * 10) }, temps.map { Math.round(it * 10) })

        val secondary = SecondaryProtocolImpl()
        var last = ByteArray(0)
        // Only the last frame's reply is kept, because parseUri reads the link from that reply
        // alone.
        while (!secondary.isDone) {
            last = link.readFrame(secondary)
            secondary.next()
        }
        assertEquals(Uri.parse("http://www.vendor.example/app/label.apk"), secondary.parseUri(last))
    }

    @Test
    fun recordStreamEndsWithTheLastTwoByteRecordForAnyCount() {
        // 5 records end inside a 4-byte word, 123 end 2 bytes before a 248-byte chunk's end
        for (count in listOf(5, 123)) {
            // The temperatures cycle through 4 to 10, because it % 7 runs from 0 to 6.
            val image = LabelImage.builder().temperatureOnly(*FloatArray(count) { 4f + it % 7 }).build()
            // The sentinel is not part of the result, so the length is exactly two bytes per
            // record.
            assertEquals(count * 2, link(image).readAll(SentinelAddressProtocol(LabelImage.RECORD_ADDRESS)).size)
        }
    }

    @Test
    fun writesLandInTheImage() {
        val image = LabelImage.coldChain()
        val link = link(image)
        val name = "Cold box 7".toByteArray()
        // The 10 name bytes fit in one 244-byte chunk and are padded to 12 with 0xFF, as
        // AddressWriterTest shows for a short chunk.
        val writer = AddressWriter(100, name, 244, AddressWriter.WriteMode.MODE_NORMAL)
        while (!writer.isDone) {
            link.writeFrame(writer)
            writer.next()
        }
        // Only the 10 name bytes at 100 to 109 are compared, so the padding bytes at 110 and 111
        // are not checked.
        assertArrayEquals(name, image.flash.copyOfRange(100, 100 + name.size))
        // Reading the same range back through the link confirms that the written bytes are also
        // what the label returns.
        assertArrayEquals(name, link.readAll(AddressProtocolImpl(100, name.size, 0xFA)))
    }
}
