package app.input

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.quadaria.nfctemp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The template form's field rules, wired as FragmentTemplateEdit wires them: numbers are clamped
 * into their range, an empty field is flagged, names are cut at their length, and a humidity
 * minimum above the maximum is flagged on the field being typed.
 */
@RunWith(RobolectricTestRunner::class)
class InputWatchersTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun field() = EditText(context)

    @Test
    fun rangeFieldsClampAndFlagEmptyInput() {
        val interval = field()
        interval.addTextChangedListener(DecimalRangeWatcher(interval, 1, 255))
        interval.setText("300")
        assertEquals("255", interval.text.toString())
        interval.setText("0")
        assertEquals("1", interval.text.toString())
        interval.setText("")
        assertEquals(context.getString(R.string.noNullTips), interval.error)
    }

    @Test
    fun namesAreCutAtTheirLength() {
        val name = field()
        name.addTextChangedListener(MaxLengthWatcher(30, name))
        name.setText("x".repeat(31))
        assertEquals(30, name.text.length)
        assertNull(name.error)
    }

    @Test
    fun humidityMinimumAboveMaximumIsFlagged() {
        val max = field()
        val min = field()
        max.addTextChangedListener(MaxHumidityWatcher(max, min))
        min.addTextChangedListener(MinHumidityWatcher(min, max))
        max.setText("70")
        min.setText("80")
        assertEquals(context.getString(R.string.MinBigMaxHumidity), min.error)
        max.setText("150")
        assertEquals("100", max.text.toString())
    }
}
