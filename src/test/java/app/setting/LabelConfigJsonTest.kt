package app.setting

import com.google.gson.Gson
import com.quadaria.label.driver.label.LabelSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A template is stored as the JSON of its LabelConfig (TemplatePresenter, FragmentTemplateEdit's
 * update) and read back with LabelConfig.fromJson: every field the form fills, the unit and the
 * waybill note come back as they were.
 */
class LabelConfigJsonTest {

    @Test
    fun templateSettingSurvivesTheStore() {
        val config = LabelConfig().apply {
            labelName = "Cold chain 7"
            recordInterval = 5
            recordDelayTime = 30
            isButtonBoot = true
            maxTemp = 8f
            minTemp = 2f
            maxHumidity = 80
            minHumidity = 20
            isCbHumidity = true
            reportTempUnitType = LabelSetting.TempUnit.FAHRENHEIT_ONLY
            appendInfo = LabelConfig.AppendInfo().apply {
                wbNumber = "WB-0042"
                companyName = "Quadaria"
                boxNB = "3"
            }
        }
        val back = LabelConfig.fromJson(Gson().toJson(config))!!
        assertEquals(config.toJson(), back.toJson())
        assertEquals("WB-0042", back.appendInfo!!.wbNumber)
        assertEquals(LabelSetting.TempUnit.FAHRENHEIT_ONLY, back.reportTempUnitType)
        assertEquals(8f, back.maxTemp)
        assertEquals("3", LabelConfig.AppendInfo.fromJson(back.appendInfo!!.toJson())!!.boxNB)
    }

    @Test
    fun brokenJsonGivesNoTemplate() {
        assertNull(LabelConfig.fromJson("{\"recordInterval\": \"five\"}"))
        assertNull(LabelConfig.AppendInfo.fromJson("not json"))
    }
}
