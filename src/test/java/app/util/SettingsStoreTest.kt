package app.util

import android.content.Context
import com.quadaria.label.driver.label.ThValues
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The °C/°F setting: °C until changed; a choice stays pending until applyChanges (the settings
 * screen's Complete), then the unit, its sign and the stored preference all say °F.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {

    @Test
    fun fahrenheitIsKeptOnceApplied() {
        val store = SettingsStore.getInstance()
        assertEquals(ThValues.TempScale.CENTIGRADE, store.temperatureUnit)
        store.setSettingTemp("Fahrenheit")
        assertEquals(true, store.isCentigrade)
        store.applyChanges()
        assertEquals(ThValues.TempScale.FAHRENHEIT, store.temperatureUnit)
        assertEquals("\u2109", store.temperatureSymbol)
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
        assertEquals("Fahrenheit", stored.getString("KEY_SETTING_TEMP", null))
    }
}
