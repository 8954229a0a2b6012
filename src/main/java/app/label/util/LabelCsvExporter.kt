/*
 * Turns a label's stored setting and recorded readings into a CSV file. exportLabel creates the
 * per-label directory and file, buildDataLines assembles every row and pulls in the settings and
 * firmware block from buildHeaderLines, and writeLines encodes the rows as GBK. Temperatures and
 * limits follow the Centigrade/Fahrenheit choice in SettingsStore, so the header and the rows
 * below it use the same unit. All captions come from string resources of CurApp.context, and
 * failures are reported as a null File rather than an exception.
 */
package app.label.util

import app.util2.Logger
import app.label.core.getExternalValueAt
import app.setting.LabelConfig
import app.util.FileShareHelper
import app.util.SettingsStore
import app.util2.ValueFormatter
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.main.CurApp
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.min

/**
 * Builds and writes the per-label CSV export.
 */
object LabelCsvExporter {

    /**
     * Produces the settings block and then the firmware block, each followed by an empty line.
     * temperatureOnly drops the two humidity limit rows. Requires setting.label to be non-null.
     */
    private fun buildHeaderLines(setting: LabelSetting, temperatureOnly: Boolean): List<String> {
        val label = setting.label
        val lines = ArrayList<String>()
        val info = label!!.firmwareInfo
        val app = CurApp.context

        lines.add(app.getString(R.string.csvCardSettingTitle))
        lines.add(app.getString(R.string.label_id) + "," + label.id)

        // When the note has no parsable append info, the waybill rows keep their captions with an
        // empty value after the comma, so the block always has the same six rows.
        val append = LabelConfig.AppendInfo.fromJson(setting.note)
        if (append == null) {
            lines.add(app.getString(R.string.waybillNB) + app.getString(R.string.colon) + ",")
            lines.add(app.getString(R.string.companyName) + ",")
            lines.add(app.getString(R.string.produceName) + ",")
            lines.add(app.getString(R.string.waybillCreator) + ",")
            lines.add(app.getString(R.string.shipAddress) + ",")
            lines.add(app.getString(R.string.receiptAddress) + ",")
        } else {
            lines.add(app.getString(R.string.waybillNB) + app.getString(R.string.colon) + "," + append.wbNumber)
            lines.add(app.getString(R.string.companyName) + "," + append.companyName)
            lines.add(app.getString(R.string.produceName) + "," + append.produceIntro)
            lines.add(app.getString(R.string.waybillCreator) + "," + append.sender)
            lines.add(app.getString(R.string.shipAddress) + "," + append.sendAddress)
            lines.add(app.getString(R.string.receiptAddress) + "," + append.receiveAddress)
        }

        val unit = app.getString(
            if (SettingsStore.getInstance().isCentigrade) R.string.tempUnit else R.string.tempFahrenheitUnit
        )
        // Limits are converted from Celsius only for display. With Fahrenheit selected, a stored
        // limit of 8 is written as its converted value followed by the Fahrenheit unit.
        val highLimitValue =
            if (SettingsStore.getInstance().isCentigrade) setting.tempHighLimit
            else TemperatureConverter.celsiusToFahrenheit(setting.tempHighLimit)
        val lowLimitValue =
            if (SettingsStore.getInstance().isCentigrade) setting.tempLowLimit
            else TemperatureConverter.celsiusToFahrenheit(setting.tempLowLimit)

        lines.add(app.getString(R.string.delayTime) + "," + setting.recordDelay + app.getString(R.string.min))
        lines.add(app.getString(R.string.intervalSamp) + app.getString(R.string.colon) + "," + setting.sampleInterval + app.getString(R.string.min))
        lines.add(app.getString(R.string.MaxTemp) + app.getString(R.string.colon) + "," + highLimitValue + unit)
        lines.add(app.getString(R.string.MinTemp) + app.getString(R.string.colon) + "," + lowLimitValue + unit)

        if (!temperatureOnly) {
            lines.add(app.getString(R.string.maxHumidity) + app.getString(R.string.colon) + "," + setting.humidityHighLimit + "%")
            lines.add(app.getString(R.string.minHumidity) + app.getString(R.string.colon) + "," + setting.humidityLowLimit + "%")
        }

        lines.add(app.getString(R.string.remarkInfo) + "," + (if (append == null) "" else append.remark))
        lines.add("")

        lines.add(app.getString(R.string.firmwareInfo))
        // info is nullable, so a missing firmware record makes these cells read "null" followed by
        // the suffix.
        lines.add(app.getString(R.string.firmVersion) + "," + info?.getModel())
        lines.add(app.getString(R.string.maxRoom) + "," + info?.getHardwareVersion() + "KB")
        lines.add(app.getString(R.string.transmit) + "," + info?.getBatteryLevel() + "kbps")
        lines.add(app.getString(R.string.hardwareVersion) + "," + info?.getVersion() + " ")
        lines.add(app.getString(R.string.electricity) + "," + label.temperature + "V")
        lines.add(app.getString(R.string.stcFirmwareVersion) + "," + info?.getSerialNumber() + " ")
        lines.add("")

        return lines
    }

    /**
     * Builds the complete CSV: the header block, one column-title row, then one row per
     * temperature sample. Requires createTime, label and thValues to be non-null. A missing
     * temperature array yields no sample rows.
     */
    private fun buildDataLines(setting: LabelSetting): List<String> {
        val sampleInterval = setting.sampleInterval
        val startTime = setting.createTime!!.time.time
        val info = setting.label!!.firmwareInfo
        val temperatureOnly = info?.getSensorType() == FirmwareInfo.SensorType.TEMP
        val values: ThValues = setting.thValues!!
        val tempScale =
            if (SettingsStore.getInstance().isCentigrade) ThValues.TempScale.CENTIGRADE
            else ThValues.TempScale.FAHRENHEIT
        val tempValues = values.getTempValues(tempScale) ?: FloatArray(0)
        val humiValues = values.values

        val lines = ArrayList<String>()
        lines.addAll(buildHeaderLines(setting, temperatureOnly))

        val app = CurApp.context
        val unit = app.getString(
            if (SettingsStore.getInstance().isCentigrade) R.string.tempUnit else R.string.tempFahrenheitUnit
        )
        // Only BLE settings carry their own zone offset; every other setting is labelled with a
        // fixed UTC+8.
        val timeZoneLabel =
            if (setting is LabelSetting.LabelSettingBle) {
                app.getString(R.string.statistics_label_set_timezone_utc) +
                    DateUtils.formatSignedHour(setting.timeZone.toInt())
            } else {
                app.getString(R.string.statistics_label_set_timezone_utc) + "+8"
            }

        val calendar = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        var header = app.getString(R.string.csvDataNb) + "," +
            app.getString(R.string.csvTime) + "(" + timeZoneLabel + ")," +
            app.getString(R.string.csvTemp) + "(" + unit + "),"
        if (!temperatureOnly) {
            header += app.getString(R.string.csvHumidity) + ","
        }
        if (setting.label!!.hasExternalSensor) {
            header += app.getString(R.string.csvTempExt) + "(" + unit + "),"
            header += app.getString(R.string.csvHumidityExt) + ","
        }
        lines.add(header)

        val external = setting as? LabelSetting.LabelSettingBleExternal
        val extValues = setting.thValues!!
        // The external container exists only when the values are of the external type; otherwise
        // the external cells are left blank.
        val extContainer = if (extValues is ThValues.ThValuesExternal) extValues.getExtContainer(tempScale) else null
        for (i in tempValues.indices) {
            // Sample i is taken i × sampleInterval minutes after creation. With a 5-minute
            // interval, row 4 (i = 3) is stamped 15 minutes, or 900000 ms, after createTime.
            val timestamp = startTime + (i.toLong() * sampleInterval * 60000L)
            calendar.setTimeInMillis(timestamp)

            var line = (i + 1).toString() + "," + df.format(calendar.getTime()) + ","
            line += ValueFormatter.formatTemperature(tempValues[i]) + ","
            if (!temperatureOnly && humiValues != null) {
                line += ValueFormatter.formatHumidity(humiValues[i]) + ","
            }
            if (external != null) {
                val extValue = if (extContainer != null) {
                    extContainer.getExternalValueAt(i)
                } else {
                    null
                }
                val extTemp = extValue?.temp
                val extHumi = extValue?.value
                // A missing external reading still writes an empty cell and its comma, so the
                // following columns stay aligned.
                line += (if (extTemp != null) ValueFormatter.formatTemperature(extTemp) else "") + ","
                line += (if (extHumi != null) ValueFormatter.formatHumidity(extHumi) else "") + ","
            }

            lines.add(line)
        }

        return lines
    }

    /**
     * Rows are joined with "\n" and written in batches of up to 1024, so 2500 rows go out as 1024,
     * 1024 and 452. The file is overwritten, not appended, and GBK encoding is used, so the CSV
     * bytes are not UTF-8.
     */
    private fun writeLines(file: File, lines: List<String>): Boolean {
        var writer: BufferedWriter? = null
        try {
            writer = BufferedWriter(
                OutputStreamWriter(FileOutputStream(file), "GBK")
            )

            val count = lines.size
            var i = 0
            while (i < count) {
                val bUp = min(count - i, 1024)
                val buf = StringBuilder()
                for (j in 0..<bUp) {
                    buf.append(lines.get(i + j)).append("\n")
                }
                i += bUp
                writer.write(buf.toString())
            }
            // Returns true only after all batches are written; the writer is closed in finally on
            // either path.
            return true
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            try {
                if (writer != null) writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Returns the CSV at <pdfDir>/<id>/<id>.csv, or null when the label has no setting, the file
     * cannot be created, or writing fails. A null label id throws because it is force-unwrapped.
     */
    fun exportLabel(label: Label): File? {
        val setting = label.setting ?: return null
        val cardDir = FileUtils.getOrCreateDir(FileShareHelper.pdfDir, label.id!!)
        val fileName = label.id + ".csv"
        try {
            Logger.debug("cardDir path = " + cardDir.getPath())
            // Characters up to the space code, including control characters, are trimmed from both
            // ends of the file name. getOrCreateFile throws IOException if the directory was not
            // created, which lands in the catch below.
            val csvFile = FileUtils.getOrCreateFile(cardDir, fileName.trim { it <= ' ' })
            Logger.debug(
                "csvFile.lastModified= " + csvFile.lastModified() + ", thValues.lastModified= " + setting.thValues!!.timestamp
            )
            val csvLines = buildDataLines(setting)
            if (!writeLines(csvFile, csvLines)) return null
            return csvFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
