package app.label.session

import android.content.Context
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import app.label.region.BootRegion
import app.label.region.NfcSetting
import app.label.region.PageIndexRegion
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The driver database through LabelManagerImpl: a label read from an NFC tag is saved, found again
 * with the same byte images, listed, and removed.
 */
@RunWith(RobolectricTestRunner::class)
class LabelManagerImplTest {

    /** The driver's label manager over the app's file store and database, as the app starts them. */
    private fun openManager(): LabelManagerImpl {
        val context: Context = RuntimeEnvironment.getApplication()
        LabelFileStore.init(context)
        return LabelManagerImpl.get().apply { initialize(context) }
    }

    @Test
    fun savedLabelLoadsBackWithItsBytesAndIsRemoved() {
        val manager = openManager()

        // A default NFC boot region with one setting page, as a label stores them.
        val boot = BootRegion()
        val pages = PageIndexRegion(boot).apply { writePageIndex(PageIndexRegion.createPageIndex(boot)) }
        val setting = NfcSetting("order 42".toByteArray()).getData()
        val createTime = Date(1_700_000_000_000L)
        val label = NtfsLabel(
            "123456", byteArrayOf(1, 0x12, 0x34, 0x56), boot.readBootBytes(), pages.getRegionBytes(),
            "http://www.vendor.example".toByteArray(), ByteArray(16), setting, null, null, createTime
        )
        manager.saveLabel(label)

        // findLabel reads the row back from the database, not the cache.
        val found = manager.findLabel("123456") as NtfsLabel
        assertEquals("123456", found.id)
        assertArrayEquals(label.bootRegion, found.bootRegion)
        assertArrayEquals(label.saRegion, found.saRegion)
        assertArrayEquals(setting, found.settingBytes)
        assertEquals(createTime, found.createTime)
        assertEquals("order 42", found.setting!!.note.trimEnd('\u0000'))
        assertEquals(listOf("123456"), manager.getLabels().map { it.id })

        // Removal finds the label (a cache hit, answered on the main thread) and deletes it there.
        manager.removeLabel("123456")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(manager.findLabel("123456"))
        assertTrue(manager.getLabels().isEmpty())
    }

    @Test
    fun labelStoredBeforeItWasEverConfiguredLoadsBackWithNoSetting() {
        val manager = openManager()

        // No setting page yet: the page region is all free entries and there are no setting bytes.
        val boot = BootRegion()
        manager.saveLabel(NtfsLabel(
            "654321", byteArrayOf(1, 0x65, 0x43, 0x21), boot.readBootBytes(), PageIndexRegion(boot).getRegionBytes(),
            "http://www.vendor.example".toByteArray(), ByteArray(16), ByteArray(0), null, null, Date()
        ))
        assertNull(manager.findLabel("654321")!!.setting)
    }
}
