/*
 * Exports a label built from java.lang.reflect.Proxy fakes to CSV twice, once with Celsius and
 * once with Fahrenheit chosen in SettingsStore, and checks the header unit and each row. Rows are
 * compared against ValueFormatter's own output, so the test fixes the layout, numbering and timing
 * of the rows rather than the number format.
 */
package app.label.util

import app.util.SettingsStore
import app.util2.ValueFormatter
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.quadaria.nfctemp.main.CurApp
import java.lang.reflect.Proxy
import java.nio.charset.Charset
import java.util.Calendar

/**
 * The CSV of a label: one row per reading, numbered from 1, a sample interval apart, in the unit
 * the settings choose (the header says which), with the humidity column kept for
 * temperature-humidity labels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CurApp::class)
class LabelCsvExporterTest {

    /**
     * The lambda sees the call's arguments, so getTempValues can answer for each scale. When it
     * returns null, a primitive getter gets its type's zero, because a proxy that returns null for
     * a primitive makes the call throw.
     */
    private inline fun <reified T> fake(noinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Short.TYPE -> 0.toShort()
                Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as T

    private val celsius = floatArrayOf(20.5f, -3f)

    private fun label(): Label {
        val created = Calendar.getInstance().apply { set(2026, 0, 2, 8, 0, 0) }
        // lateinit because the setting's getLabel and the label's getSetting refer to each other;
        // the lambda reads label only when it is called, which happens after label is assigned
        // below.
        lateinit var label: Label
        val thValues = fake<ThValues> { name, args ->
            when (name) {
                "getTempValues" -> if (args!![0] == ThValues.TempScale.FAHRENHEIT)
                    // The Fahrenheit readings come from TemperatureConverter, so the expected 68.9
                    // and 26.6 are 20.5 and -3 °C times 1.8 plus 32.
                    TemperatureConverter.toDisplayTemps(celsius, ThValues.TempScale.FAHRENHEIT) else celsius
                "getValues" -> floatArrayOf(45f, 50f)
                else -> null
            }
        }
        // A sample interval of 5 puts the second row five minutes after the first, which carries
        // the creation time.
        val setting = fake<LabelSetting> { name, _ ->
            when (name) {
                "getLabel" -> label
                "getCreateTime" -> created
                "getSampleInterval" -> 5.toShort()
                "getThValues" -> thValues
                "getNote" -> ""
                else -> null
            }
        }
        label = fake { name, _ ->
            when (name) {
                "getId" -> "QL0001"
                "getSetting" -> setting
                else -> null
            }
        }
        return label
    }

    private fun export(unit: String): List<String> {
        // The unit is set and applied before each export; the two exports differ only in this
        // setting, which decides the header and the values.
        SettingsStore.getInstance().apply { setSettingTemp(unit); applyChanges() }
        val file = LabelCsvExporter.exportLabel(label())!!
        return file.readText(Charset.forName("GBK")).split("\n")
    }

    @Test
    fun rowsInCelsiusAndFahrenheit() {
        val c = export("Centigrade")
        // The header is found by its prefix, and the Fahrenheit file is read at the same index, so
        // both exports must have the same number of lines before it.
        val header = c.indexOfFirst { it.startsWith("No.,") }
        assertTrue(c[header].contains("(℃)"))
        assertEquals("1,2026-01-02 08:00," + ValueFormatter.formatTemperature(20.5f) + "," +
            ValueFormatter.formatHumidity(45f) + ",", c[header + 1])
        assertEquals("2,2026-01-02 08:05," + ValueFormatter.formatTemperature(-3f) + "," +
            ValueFormatter.formatHumidity(50f) + ",", c[header + 2])
        // Each row ends in a comma, and the file's final newline leaves an empty string after the
        // last row when the text is split.
        assertEquals("", c[header + 3])

        val f = export("Fahrenheit")
        assertTrue(f[header].contains("(℉)"))
        assertTrue(f[header + 1].startsWith("1,2026-01-02 08:00," + ValueFormatter.formatTemperature(68.9f) + ","))
        assertTrue(f[header + 2].startsWith("2,2026-01-02 08:05," + ValueFormatter.formatTemperature(26.6f) + ","))
    }
}
