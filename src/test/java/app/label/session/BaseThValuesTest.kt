/*
 * Builds a label from a default boot region and a one-page index, writes two raw records into its
 * setting file, and checks how thValues decodes them in both temperature scales and as humidity.
 */
package app.label.session

import android.content.Context
import app.label.region.BootRegion
import app.label.region.NfcSetting
import app.label.region.PageIndexRegion
import com.quadaria.label.driver.label.ThValues
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/**
 * A label's recorded file decoded as the statistics read it: label.setting.thValues, calibrated by
 * the boot region (the default one: sensitivity 0.01, alarm value -4685, humidity scale 0.01).
 */
@RunWith(RobolectricTestRunner::class)
class BaseThValuesTest {

    @Test
    fun recordsDecodeToCelsiusFahrenheitAndHumidity() {
        val context: Context = RuntimeEnvironment.getApplication()
        LabelFileStore.init(context)
        val boot = BootRegion()
        // Writing the page index gives the label a setting page; LabelManagerImplTest shows that
        // label.setting is null when the page region is all free.
        val pages = PageIndexRegion(boot).apply { writePageIndex(PageIndexRegion.createPageIndex(boot)) }
        val label = NtfsLabel(
            "654321", byteArrayOf(1, 0x65, 0x43, 0x21), boot.readBootBytes(), pages.getRegionBytes(),
            "http://www.vendor.example".toByteArray(), ByteArray(16), NfcSetting("o".toByteArray()).getData(),
            null, null, Date()
        )
        val setting = label.setting!!
        // Two 4-byte records, big-endian temperature then humidity: (raw - 4685) * 0.01 °C, raw * 0.01 %RH.
        setting.file!!.writeBytes(byteArrayOf(0x1C, 0x11, 0x15, 0x7C, 0x18, 0x29, 0x17, 0x70))

        val values = setting.thValues!!
        assertEquals(2, values.precisionValue)
        // The expected values follow the formula in the comment above; the 0.001 tolerance absorbs
        // float rounding of the 0.01 scale.
        assertArrayEquals(floatArrayOf(25.0f, 15.0f), values.getTempValues(ThValues.TempScale.CENTIGRADE), 0.001f)
        // The Fahrenheit array is the Celsius one times 1.8 plus 32: 25 gives 77 and 15 gives 59.
        assertArrayEquals(floatArrayOf(77.0f, 59.0f), values.getTempValues(ThValues.TempScale.FAHRENHEIT), 0.001f)
        // values holds the humidity readings, one per record.
        assertArrayEquals(floatArrayOf(55.0f, 60.0f), values.values, 0.001f)
    }
}
