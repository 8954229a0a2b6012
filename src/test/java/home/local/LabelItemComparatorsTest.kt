/*
 * Tests the ascending and descending time comparators over LabelState rows. The rows are built on
 * reflective proxies of Label and LabelSetting, so no tag or driver is involved.
 */
package home.local

import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.Calendar

/**
 * The local list's time sorts: a label's time is its stop time when its alarm is on, else its
 * create time, and 0 without a setting; ascending puts the oldest first, descending the newest.
 */
class LabelItemComparatorsTest {

    /**
     * The proxy answers each method by name from values. Otherwise it returns false or zero for
     * primitive return types, since a proxy returning null there throws on unboxing, and null for
     * any other type.
     */
    private fun <T> fake(type: Class<T>, values: Map<String, Any?>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            values[method.name] ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                java.lang.Short.TYPE -> 0.toShort()
                else -> null
            }
        })

    private fun at(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }

    private fun label(id: String, setting: LabelSetting?) =
        LabelState(fake(Label::class.java, mapOf("getId" to id, "getSetting" to setting)))

    private fun setting(alarm: Boolean, create: Long, stop: Long) = fake(
        LabelSetting::class.java,
        mapOf("isAlarmEnabled" to alarm, "getCreateTime" to at(create), "getStopTime" to at(stop))
    )

    /**
     * Times: A has its alarm on, so its stop time 300 counts. B's create time 200 counts. C has no
     * setting, so it counts as 0. Ascending gives C, B, A.
     */
    private val alarmed = label("A", setting(alarm = true, create = 100, stop = 300))
    private val plain = label("B", setting(alarm = false, create = 200, stop = 900))
    private val unread = label("C", null)

    @Test
    fun sortsByStopTimeWhenAlarmedElseCreateTime() {
        val items = listOf(plain, alarmed, unread)
        assertEquals(listOf("C", "B", "A"), items.sortedWith(AscLabelItemComparator()).map { it.labelId })
        assertEquals(listOf("A", "B", "C"), items.sortedWith(DescLabelItemComparator()).map { it.labelId })
    }
}
