/*
 * Builds a multi-page PDF report of a label's recorded temperature readings, and of its humidity
 * readings when the sensor is not temperature-only, using iText. generatePdf opens the one
 * Document held by the instance and writes a summary page: status icon, time-zone note,
 * configuration and device tables, statistics, alarm events and marked events. It then adds a
 * chart page, or two pages when external chart data is shown, followed by data pages whose layout
 * depends on whether the sensor is temperature-only and whether the label has an external sensor.
 * Units, fonts, rows per page and alarm flags are fixed at construction from the label and
 * language, and the section methods append to the shared document in the order they are called.
 * Footers are drawn at absolute positions on the current page, so callers draw each footer before
 * moving to the next page and pass page numbers themselves.
 */
package com.quadaria.nfctemp.feature.statistics.doc

import android.content.Context
import device.codec.toDisplayTemperature
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.ColumnText
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.draw.LineSeparator
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import app.label.core.getExternalValueAt
import app.util.DeviceHelper
import app.util.SettingsStore
import app.util.TempUnitFormatter
import app.humidity.AlarmChecker
import app.humidity.CheckResult
import app.util2.ValueFormatter
import app.label.util.DateUtils
import app.label.util.FileUtils
import app.util2.Logger
import app.label.util.TemperatureConverter
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Holds a single iText Document for its whole life; generatePdf opens it and closes it in a
 * finally block, so one instance writes one file. label supplies the settings, readings, mark
 * points and firmware details, language picks the string set and base font, and context is used
 * only to read the status icon from the app assets.
 */
class LabelPdfReport(
    val label: Label,
    private val language: LabelSetting.Language,
    private val context: Context
) {

    /**
     * Display temperature scale read once from the label; every getTempValues and convertToUnit
     * call below passes it, so limits, statistics and data rows all show the same unit.
     */
    private val tempValues: ThValues.TempScale = DeviceHelper.getTemperatureUnit(label)
    private val document = Document()
    /**
     * String set for the chosen language; every caption, unit prefix and status text in the report
     * is read from it, so a caption change belongs there rather than here.
     */
    private val resource: ReportStrings.DefaultReportStrings = ReportStrings.forLanguage(language)
    /**
     * Reference comparison against the ENGLISH constant; used by the info table and the data-page
     * axis rows to pick different spacing for aligned text.
     */
    private val english = language === LabelSetting.Language.ENGLISH
    /**
     * Humidity suffix read once from the settings store singleton and appended to every humidity
     * value and heading.
     */
    private val humidityUnit = SettingsStore.getInstance().percentSign
    /**
     * True only when the firmware reports a TEMP sensor; a null firmwareInfo makes the left side
     * null, so such labels are treated as temperature-and-humidity and get humidity columns and
     * rows.
     */
    private val tempSensor = label.firmwareInfo?.getSensorType() === FirmwareInfo.SensorType.TEMP

    /**
     * Lazy because it reads largeCapacity, which is declared further down: Kotlin runs property
     * initializers top to bottom, so an eager initializer here would still see largeCapacity as
     * false. Deferring to the first .value read, in generatePdf or the external page fallbacks,
     * sees the initialized value. It is true only for external-sensor labels whose setting is the
     * external BLE type with the external alarm or external power flag set.
     */
    private val externalAlarmFlag: Lazy<Boolean> = lazy {
        val external = label.setting as? LabelSetting.LabelSettingBleExternal
        largeCapacity && external != null && (external.isExternalAlarm || external.isExternalPowered)
    }

    /**
     * True only for NO_ALARM; a null setting gives null, which is not identical to the constant,
     * so noAlarm is false and limit-based coloring and counting stay active.
     */
    private val noAlarm = label.setting?.alarmType === LabelSetting.AlarmType.NO_ALARM
    /**
     * Mirrors hasExternalSensor; it decides rows per page, the external config rows, external
     * statistics and which data-page method generatePdf calls.
     */
    private val largeCapacity = label.hasExternalSensor

    /**
     * Readings per data page: 400 for external-sensor labels, whose rows carry extra fields, and
     * 600 otherwise.
     */
    private val pageRows = if (largeCapacity) 400 else 600
    /**
     * Each data column holds exactly 100 readings, so this gives 4 or 6 columns and one page's
     * worth of columns matches pageRows.
     */
    private val columnCount = pageRows / 100

    /**
     * For CHINESE the base font is iText's Asian CID font so Chinese glyphs render; every other
     * language uses embedded Helvetica with the CP1252 encoding. Every font below built on
     * baseFont inherits this choice.
     */
    private val baseFont: BaseFont = if (language == LabelSetting.Language.CHINESE)
        BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED)
    else
        BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED)

    private val titleFont = Font(baseFont, 25f, Font.BOLD)
    /**
     * Section titles are bold only for English; other languages use the normal weight at the same
     * 8 points.
     */
    private val labelFont = Font(baseFont, 8f, if (language === LabelSetting.Language.ENGLISH) Font.BOLD else Font.NORMAL)
    /**
     * Body text is half a point smaller for labels with an external sensor, which have more text
     * per configuration and statistics row.
     */
    private val smallFont = Font(baseFont, if (label.hasExternalSensor) 7.5f else 8f, Font.NORMAL)
    private val redFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.RED)
    private val blueFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.BLUE)
    /**
     * Built regardless of language; the greater-or-equal and less-or-equal markers in alarm event
     * rows always use the two colored fonts below, whichever language is chosen.
     */
    private val chineseBaseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED)
    private val chineseRedFont = Font(chineseBaseFont, 8f, Font.NORMAL, BaseColor.RED)
    private val chineseBlueFont = Font(chineseBaseFont, 8f, Font.NORMAL, BaseColor.BLUE)
    /**
     * Passed by generatePdf as the body font of the marked-events cells: 6 points, green.
     */
    private val greenFont = Font(baseFont, 6f, Font.NORMAL, BaseColor.GREEN)

    /**
     * Gives the time printed in the title block and on every data-page header. With a setting
     * whose isAlarmEnabled flag is false it formats the setting's stopTime, which is non-null
     * asserted, so a missing stop time throws here. Otherwise, including a null setting, it
     * formats the current time.
     */
    private fun formatLastRecordTime(setting: LabelSetting?): String {
        return if (setting != null && !setting.isAlarmEnabled)
            DateUtils.formatShortDateTimeSpaced(setting.stopTime!!.time)
        else
            DateUtils.formatShortDateTimeSpaced(Date())
    }

    /**
     * These getters read the lazy fonts declared further down; a getter runs on each access rather
     * than during construction, so it works even though its backing fields come later in the
     * class.
     */
    private val normalFont: Font get() = lazyNormalFont.value
    private val lowFont: Font get() = lazyLowFont.value
    private val highFont: Font get() = lazyHighFont.value
    /**
     * Colors an alarm event row only when its alarm text equals resource.alarm: red for
     * upper-limit rows (high = true) and blue for lower-limit rows; any other status text falls
     * back to smallFont.
     */
    private fun pickFont(text: String, high: Boolean): Font {
        return if (high) {
            if (text == resource.alarm) redFont else smallFont
        } else {
            if (text == resource.alarm) blueFont else smallFont
        }
    }
    private val largeFont = Font(baseFont, 10f, Font.NORMAL)
    private val alarmRedFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.RED)
    /**
     * Two-point font passed as fontChunk to the data-page methods; addHeaderSection uses it only
     * for the spacer paragraph, while the serial and time lines keep smallFont.
     */
    private val tinyFont = Font(baseFont, 2f, Font.NORMAL)

    /**
     * Data-row fonts are 6 points for temperature-only sensors and 5 points otherwise, since those
     * rows also carry a humidity value. Red marks a reading at or over the high limit and blue one
     * at or under the low limit.
     */
    private val lazyHighFont: Lazy<Font> = lazy {
        Font(baseFont, if (tempSensor) 6f else 5f, Font.NORMAL, BaseColor.RED)
    }
    private val lazyLowFont: Lazy<Font> = lazy {
        Font(baseFont, if (tempSensor) 6f else 5f, Font.NORMAL, BaseColor.BLUE)
    }
    private val lazyNormalFont: Lazy<Font> = lazy {
        Font(baseFont, if (tempSensor) 6f else 5f, Font.NORMAL, BaseColor.BLACK)
    }

    /**
     * Unit text appended to every temperature value and axis heading; it reads resource and
     * tempValues, both initialized above, so its position in the class is safe.
     */
    private val tempUnit: String = TempUnitFormatter.getTempUnitPdf(resource, tempValues)

    /**
     * Writes the top block of page one: a two-column borderless table, 15:85, with a status icon
     * on the left and the title and report time on the right. The icon comes from
     * AlarmChecker.checkAlarm on the setting: EMPTY gives the no-record icon, EXCEPTION the
     * warning icon and NORMAL the normal icon. A null setting also gets the no-record icon.
     */
    private fun addRecordImage(font: Font, context: Context, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val setting = label.setting
        val image = if (setting != null) {
            when (AlarmChecker.checkAlarm(setting)) {
                CheckResult.EMPTY -> "ic_pdf_no_record.png"
                CheckResult.EXCEPTION -> "ic_pdf_warning.png"
                CheckResult.NORMAL -> "ic_pdf_normal.png"
            }
        } else {
            "ic_pdf_no_record.png"
        }
        // The chosen icon is read as bytes from the app assets and wrapped as an iText image,
        // which the table scales into its 15% column.
        val image1 = Image.getInstance(FileUtils.readAssetBytes(context, image))
        val table = PdfPTable(2)
        val paragraph = Paragraph("")
        val chunk1 = Chunk(resource.title + "\n\n", font)
        // The time after the creation-time caption comes from formatLastRecordTime, so it is the
        // stop time for finished recordings and the current time otherwise.
        val text = resource.reportCreationTime + formatLastRecordTime(setting)
        val chunk2 = Chunk(text, largeFont)
        paragraph.add(chunk1)
        paragraph.add(chunk2)
        val cell = PdfPCell(paragraph)
        cell.setVerticalAlignment(0)
        cell.setHorizontalAlignment(Element.ALIGN_LEFT)
        cell.setBorder(Rectangle.NO_BORDER)
        table.setWidths(intArrayOf(15, 85))
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        // The image goes in through the default cell, whose border was cleared above; the text
        // cell sets NO_BORDER on its own because a custom PdfPCell does not take the default
        // cell's settings.
        table.addCell(image1)
        table.addCell(cell)
        document.add(table)
    }

    /**
     * Adds a thin centered rule whose width is a percentage of the page width. With the A4 default
     * size (595 points) and the 24-point margins set in generatePdf, right() is 571 and left() is
     * 24, so (571 - 24 - 24 - 24) / 595 * 100 gives about 83.9 percent.
     */
    fun addDividerLine(doc: Document) {
        val width = (doc.right() - doc.left() - doc.leftMargin() - doc.rightMargin()) / doc.getPageSize().getWidth() * 100f
        val separator = LineSeparator(0.1f, width, BaseColor.BLACK, Element.ALIGN_CENTER, 0f)
        doc.add(separator)
    }

    /**
     * The paragraph has a fixed leading of 6 points, so the gap height comes from the leading
     * rather than from the font's size; the font still affects the width of the single space.
     */
    fun addSpacer(font: Font) {
        val paragraph = Paragraph(6f, " ", font)
        document.add(paragraph)
    }

    /**
     * Adds the single chart image on page one when there is no external chart page; a null file
     * adds nothing.
     */
    private fun addFullImage(file: File?) {
        if (file != null) {
            val image = Image.getInstance(file.getPath())
            // Both margins are subtracted twice, so with the A4 width of 595 and 24-point margins
            // the width is 595 - 96 = 499 points.
            val availWidth = document.getPageSize().getWidth() - (document.leftMargin() + document.rightMargin()) * 2
            image.setAlignment(Element.ALIGN_CENTER)
            // Height is width * 290 / 580, half the width, so the example width of 499 gives a
            // height of 249.5 points.
            image.scaleAbsolute(availWidth, availWidth / 580 * 290)
            document.add(image)
        }
    }

    /**
     * Fills the chart page for external-sensor reports: the external chart (file1) comes first,
     * then the internal chart (file), each after a spacer, a caption row and another spacer.
     * Either file may be null, and its block is then skipped.
     */
    private fun addImagePair(file: File?, file1: File?, font: Font) {
        val availWidth = document.getPageSize().getWidth() - (document.leftMargin() + document.rightMargin()) * 2
        // Height is scaled against the A4 page width rather than 580: 499 / 595 * 290 gives about
        // 243 points for the default margins.
        val scaledHeight = availWidth / PageSize.A4.getWidth() * 290
        if (file1 != null) {
            addSpacer(font)
            addLabelRow(this, resource.externalSensorLabel)
            addSpacer(font)
            val image = Image.getInstance(file1.getPath())
            image.setAlignment(Element.ALIGN_CENTER)
            image.scaleAbsolute(availWidth, scaledHeight)
            document.add(image)
        }
        if (file != null) {
            addSpacer(font)
            addLabelRow(this, resource.internalSensorLabel)
            addSpacer(font)
            val image = Image.getInstance(file.getPath())
            image.setAlignment(Element.ALIGN_CENTER)
            image.scaleAbsolute(availWidth, scaledHeight)
            document.add(image)
        }
    }

    /**
     * Writes the time-zone note under the title. BLE settings print the UTC prefix, the signed
     * hour-and-minute offset from setting.timeZone and the clock suffix; other setting types and a
     * null setting print the fixed noteUtc8 string.
     */
    private fun addSettingRow(font: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val setting = label.setting
        val timeNote = if (setting != null) {
            if (setting is LabelSetting.LabelSettingBle)
                resource.noteUtc + DateUtils.formatSignedHourMinute(setting.timeZone.toInt()) + resource.clockSuffix
            else
                resource.noteUtc8
        } else {
            resource.noteUtc8
        }
        val table = PdfPTable(1)
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val cell = PdfPCell(Paragraph(timeNote, font))
        cell.setBorder(Rectangle.NO_BORDER)
        table.addCell(cell)
        document.add(table)
    }

    /**
     * Draws straight onto the direct content of the page being written, at absolute coordinates
     * that ignore the flowing text, so it must be called before document.newPage or the footer
     * lands on the next page. With 24-point margins the rule runs at y = 48 from x = 72 to x =
     * 523, and both texts sit at y = bottom() + 10 = 34.
     */
    private fun addFooter(writer: PdfWriter, totalPages: Int, pageNumber: Int, resource: ReportStrings.DefaultReportStrings) {
        val canvas = writer.getDirectContent()
        canvas.moveTo(document.left() + document.leftMargin() * 2, document.bottomMargin() * 2)
        canvas.lineTo(document.right() - document.rightMargin() * 2, document.bottomMargin() * 2)
        canvas.stroke()
        val footerText = resource.tempRecorder
        // Page text is the localized page prefix followed by "number/total", for example "2/5"
        // when pageNumber is 2 and totalPages is 5.
        val pageInfo = resource.page + pageNumber + "/" + totalPages
        val cb = writer.getDirectContent()
        ColumnText.showTextAligned(
            cb, Element.ALIGN_LEFT, Paragraph(footerText),
            document.left() + document.leftMargin() * 2, document.bottom() + 10f, 0f
        )
        val pageInfoParagraph = Paragraph("")
        pageInfoParagraph.add(Chunk(pageInfo))
        // The x position is the right content edge minus the measured text width, and the text is
        // centered on that point, so the page number stays clear of the right margin whatever its
        // length.
        ColumnText.showTextAligned(
            cb, Element.ALIGN_CENTER, pageInfoParagraph,
            document.right() - document.rightMargin() - ColumnText.getWidth(pageInfoParagraph),
            document.bottom() + 10f, 0f
        )
    }

    /**
     * Starts every data page and the external chart page: one borderless cell with the serial
     * number line and the report time line in smallFont, followed by a spacer in the given font.
     * The time is passed in by the caller so all pages show the same value.
     */
    private fun addHeaderSection(font: Font, resource: ReportStrings.DefaultReportStrings, label: Label, time: String) {
        val idLine = resource.serialNumberLabel + " " + label.id + "\n"
        val timeLine = resource.reportCreationTimeLabel + time
        val table = PdfPTable(1)
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val paragraph = Paragraph("", smallFont)
        paragraph.add(Chunk(idLine, smallFont))
        paragraph.add(Chunk(timeLine, smallFont))
        val cell = PdfPCell(paragraph)
        cell.setBorder(Rectangle.NO_BORDER)
        table.addCell(cell)
        document.add(table)
        addSpacer(font)
        val table1 = PdfPTable(1)
        document.add(table1)
    }

    /**
     * Builds, without adding it to the document, the device configuration table that addTopTables
     * places in the left column. A bordered-bottom title cell sits above an inner two-column table
     * filled row by row from items, so the order of additions below decides which captions sit
     * side by side.
     */
    fun buildSettingsTable(
        fontTitle: Font, fontBody: Font,
        resource: ReportStrings.DefaultReportStrings, label: Label
    ): PdfPTable {
        val title = resource.deviceConfiguration
        val outerTable = PdfPTable(1)
        outerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val titleCell = PdfPCell(Paragraph(title, fontTitle))
        titleCell.setBorder(Rectangle.NO_BORDER)
        titleCell.setBorderWidthBottom(0.5f)
        outerTable.addCell(titleCell)

        val setting = label.setting
        val items = ArrayList<String>()
        // Without a setting only the seven captions are listed, with no values; the padding step
        // below makes them eight cells.
        if (setting == null) {
            items.add(resource.startMode)
            items.add(resource.alarmType)
            items.add(resource.recordDelay)
            items.add(resource.alarmDelay)
            items.add(resource.highAlarmLevel)
            items.add(resource.logInterval)
            items.add(resource.lowAlarmLevel)
        } else {
            // Anything other than BUTTON, including null, counts as soft start.
            val startMode = if (setting.startMode === LabelSetting.StartMode.BUTTON)
                resource.keyStartMode
            else
                resource.softStartMode

            // SINGLE and ACCUMULATE have their own captions; every other alarm type, NO_ALARM
            // included, shows the no-alarm text.
            val alarmTypeValue = when (setting.alarmType) {
                LabelSetting.AlarmType.SINGLE -> resource.single
                LabelSetting.AlarmType.ACCUMULATE -> resource.continuous
                else -> resource.noAlarm
            }

            val startModeItem = resource.startMode + startMode
            val alarmTypeItem = resource.alarmType + alarmTypeValue
            val recordDelayItem = resource.recordDelay + setting.recordDelay + resource.minute
            // Under NO_ALARM the delay shows N/A; otherwise the delay is truncated to whole
            // minutes, so a stored 2.7 prints as 2.
            val alarmDelayValue = if (noAlarm) "N/A" else setting.alarmDelay.toInt().toString() + resource.minute
            val alarmDelayItem = resource.alarmDelay + alarmDelayValue

            val sampleInterval: Short = label.setting?.sampleInterval ?: 1
            Logger.debug("labelRecordCapacity= " + label.level)
            // Shows how long the label can record: label.level multiplied by the interval in
            // minutes, formatted by DateUtils. For example, a level of 20000 at a 5-minute
            // interval passes 100000 minutes.
            val maxDurationText = DateUtils.formatDurationUnit((label.level * sampleInterval), resource)
            val logIntervalItem = resource.logInterval + sampleInterval.toInt() + resource.minute + "/" + maxDurationText

            // The value converted from tempHighLimit is printed after the high alarm caption and
            // the one from tempLowLimit after the low alarm caption; the statistics, event and
            // data-page code use the same pairing.
            val lowLimitEffective = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
            val highLimitEffective = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)

            val highValueText: String
            val lowValueText: String

            // Three cases: NO_ALARM prints N/A for both limits; temperature-only sensors print one
            // temperature per limit; other sensors print the temperature limit followed by the
            // humidity limit from humidityHighLimit or humidityLowLimit.
            if (noAlarm) {
                highValueText = resource.highAlarmLevel + "N/A"
                lowValueText = resource.lowAlarmLevel + "N/A"
            } else if (tempSensor) {
                val highTemp = ValueFormatter.formatTemperature(lowLimitEffective) + tempUnit
                val lowTemp = ValueFormatter.formatTemperature(highLimitEffective) + tempUnit
                highValueText = resource.highAlarmLevel + highTemp
                lowValueText = resource.lowAlarmLevel + lowTemp
            } else {
                val highTemp = ValueFormatter.formatTemperature(lowLimitEffective) + tempUnit
                val highHum = ValueFormatter.formatHumidity(setting.humidityHighLimit) + humidityUnit
                val lowTemp = ValueFormatter.formatTemperature(highLimitEffective) + tempUnit
                val lowHum = ValueFormatter.formatHumidity(setting.humidityLowLimit) + humidityUnit
                highValueText = resource.highAlarmLevel + highTemp + " " + highHum
                lowValueText = resource.lowAlarmLevel + lowTemp + " " + lowHum
            }

            if (largeCapacity && setting is LabelSetting.LabelSettingBleExternal) {
                // External limits follow the same pairing: externalTempHighLimit and
                // externalHumidityHighLimit are the upper temperature and humidity limits, and
                // externalTempLowLimit and externalHumidityLowLimit are the lower ones. buildExternalCells
                // and the external data pages use the same pairing.
                val extLowLimitEffective = TemperatureConverter.convertToUnit(setting.externalTempHighLimit, tempValues)
                val extHighLimitEffective = TemperatureConverter.convertToUnit(setting.externalTempLowLimit, tempValues)
                val extLowHum = setting.externalHumidityHighLimit
                val extHighHum = setting.externalHumidityLowLimit

                // These are var because the flag checks below may replace them with N/A. The
                // external limits are formatted first so each check only has to overwrite text,
                // not rebuild it.
                var extLowTempText = ValueFormatter.formatTemperature(extLowLimitEffective) + tempUnit
                var extHighTempText = ValueFormatter.formatTemperature(extHighLimitEffective) + tempUnit
                var extLowHumText = ValueFormatter.formatHumidity(extLowHum) + humidityUnit
                var extHighHumText = ValueFormatter.formatHumidity(extHighHum) + humidityUnit

                // The external alarm flag gates the external temperature limits and the external
                // power flag gates the external humidity limits; with a flag cleared that half of
                // both external rows reads N/A.
                if (!setting.isExternalAlarm) {
                    extLowTempText = "N/A"
                    extHighTempText = "N/A"
                }
                if (!setting.isExternalPowered) {
                    extHighHumText = "N/A"
                    extLowHumText = "N/A"
                }

                val extLowItem = resource.extPrefix + resource.highAlarmLevel + extLowTempText + " " + extLowHumText
                val extHighItem = resource.extPrefix + resource.lowAlarmLevel + extHighTempText + " " + extHighHumText

                // In the two-column table these pairs form rows: high limit and alarm type; low
                // limit and alarm delay; external high and start mode; external low and record
                // delay; then a blank cell beside the log interval.
                items.add(highValueText); items.add(alarmTypeItem)
                items.add(lowValueText); items.add(alarmDelayItem)
                items.add(extLowItem); items.add(startModeItem)
                items.add(extHighItem); items.add(recordDelayItem)
                items.add(""); items.add(logIntervalItem)
            } else {
                // Rows here are start mode and alarm type; record delay and alarm delay; log
                // interval and high limit; then a blank cell beside the low limit.
                items.add(startModeItem); items.add(alarmTypeItem)
                items.add(recordDelayItem); items.add(alarmDelayItem)
                items.add(logIntervalItem); items.add(highValueText)
                items.add(""); items.add(lowValueText)
            }
        }

        // Pads to an even count so the last row of the two-column table is complete; PdfPTable
        // does not render an incomplete final row, which would drop the last caption.
        if (items.size % 2 != 0) items.add("")

        val table = PdfPTable(2)
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        for (str in items) {
            val cell = PdfPCell(Paragraph(str, fontBody))
            cell.setBorder(Rectangle.NO_BORDER)
            table.addCell(cell)
        }
        outerTable.addCell(table)
        return outerTable
    }

    /**
     * Builds the device information table for the right-hand column of addTopTables: a title cell,
     * then one row each for serial number, production code, sensor type and a blank line. For
     * external-sensor labels the sensor type cell becomes several lines whose continuation lines
     * are indented to sit under the value text.
     */
    fun buildInfoTable(
        fontTitle: Font, fontBody: Font,
        resource: ReportStrings.DefaultReportStrings, label: Label
    ): PdfPTable {
        val infoTitle = resource.deviceInformation
        val table = PdfPTable(1)
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val titleCell = PdfPCell(Paragraph(infoTitle, fontTitle))
        titleCell.setBorder(Rectangle.NO_BORDER)
        titleCell.setBorderWidthBottom(0.5f)
        table.addCell(titleCell)

        // var because the external branch below may split the value across lines and append the
        // external sensor names.
        var sensorType = if (tempSensor) resource.temperature else resource.temperatureHumidity
        val setting = label.setting

        if (largeCapacity && setting is LabelSetting.LabelSettingBleExternal) {
            val hasExtTemp = setting.isExternalAlarm
            val hasExtHum = setting.isExternalPowered
            // English indents with one space per character and other languages with three, since
            // the proportional widths of the two scripts differ.
            val space = if (english) " " else "   "
            var longBlank = space
            if (tempSensor || !english) {
                val prefix = resource.sensorType + sensorType
                // The indent is one space unit more than the caption-plus-value length. For
                // example, a 20-character prefix in English gives 21 spaces; in another language
                // it gives 63.
                for (i in 0 until prefix.length) longBlank += space
                Logger.debug("alignCharacter length: " + longBlank.length + ",sensorTypeTitleHead:" + prefix)
            } else {
                // English temperature-and-humidity labels indent only to the end of the first word
                // of the sensor type, so the "+" lines sit under its second part.
                val emptySensorHead = (resource.sensorType + sensorType.substringBefore(" ")).length
                for (i in 0 until emptySensorHead) longBlank += space
            }

            if (!tempSensor) {
                // Each "+" in the sensor type moves onto its own line behind the indent, so a
                // combined name prints as stacked entries.
                sensorType = sensorType.replace("+", "\n" + longBlank + "+")
            }
            // External channels are appended as extra "+" lines: temperature when the external
            // alarm flag is set, humidity when the external power flag is set, both when both are
            // set, and nothing otherwise.
            sensorType += if (hasExtTemp && hasExtHum)
                "\n$longBlank + ${resource.externalTemperature}" +
                        "\n$longBlank + ${resource.externalHumidity}"
            else if (hasExtTemp)
                "\n$longBlank + ${resource.externalTemperature}"
            else if (hasExtHum)
                "\n$longBlank + ${resource.externalHumidity}"
            else ""
        }

        val items = ArrayList<String>()
        items.add(resource.serialNumber + label.id)
        // A null firmwareInfo prints the production-code caption with an empty value instead of
        // failing.
        items.add(resource.productionCode + (label.firmwareInfo?.getSerialNumber() ?: ""))
        items.add(resource.sensorType + sensorType)
        items.add("")

        val bodyTable = PdfPTable(1)
        bodyTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        for (str in items) {
            val cell = PdfPCell(Paragraph(str, fontBody))
            cell.setBorder(Rectangle.NO_BORDER)
            bodyTable.addCell(cell)
        }
        table.addCell(bodyTable)
        return table
    }

    /**
     * Places the configuration and information tables side by side; the relative widths 70:33 give
     * them about 68% and 32% of the page.
     */
    fun addTopTables(fontTitle: Font, fontBody: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val outerTable = PdfPTable(2)
        outerTable.setWidths(intArrayOf(70, 33))
        outerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        outerTable.addCell(buildSettingsTable(fontTitle, fontBody, resource, label))
        outerTable.addCell(buildInfoTable(fontTitle, fontBody, resource, label))
        document.add(outerTable)
    }

    /**
     * Lists marked readings under a title and divider: each marked index from label.sampleData
     * becomes one line with its time, temperature, humidity for non-temperature-only sensors, and
     * external values for external-sensor labels. sampleData is non-null asserted, so a null list
     * throws here.
     */
    fun addMarkPointsSection(fontTitle: Font, fontBody: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val title = resource.markedEvents
        val outerTable = PdfPTable(1)
        outerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val titleCell = PdfPCell(Paragraph(title, fontTitle))
        titleCell.setBorder(Rectangle.NO_BORDER)
        outerTable.addCell(titleCell)
        document.add(outerTable)
        addDividerLine(document)

        val markPoints = label.sampleData
        Logger.debug("markPoints(${markPoints!!.size})= ${markPoints.contentToString()}")

        val setting = label.setting
        // Readings in the display scale; when any link is null the section prints only the empty
        // cells.
        val values = setting?.thValues?.getTempValues(tempValues)
        val chunks = ArrayList<Chunk>()
        // Local value that shadows the columnCount field: two columns for external-sensor labels,
        // whose lines are longer, and four otherwise.
        val columnCount = if (label.hasExternalSensor) 2 else 4

        // Lines are built only when there are mark points, a setting and readings, and the
        // setting's isAlarmEnabled flag is false; in every other case the table below is all empty
        // cells.
        if (markPoints!!.isNotEmpty() && setting != null && values != null && !setting.isAlarmEnabled) {
            val startTime = setting.createTime!!.time.time
            val interval = setting.sampleInterval

            if (tempSensor) {
                for (index in markPoints!!) {
                    // Mark indices at or past the end of the readings are skipped instead of
                    // failing.
                    if (index < values.size) {
                        // Each reading's time is the creation time plus index * interval minutes;
                        // for example, index 12 at a 5-minute interval is 60 minutes after
                        // createTime.
                        val time = DateUtils.formatShortDateTimeSpaced(Date(interval * index * 60000L + startTime))
                        var lineText = "$time  ${ValueFormatter.formatTemperature(values[index])}$tempUnit"
                        if (largeCapacity) {
                            // The cast assumes large-capacity labels carry ThValuesExternal
                            // readings; the external temperature and humidity are each printed
                            // only when present for that index.
                            val container = (setting.thValues as ThValues.ThValuesExternal).getExtContainer(tempValues)
                            val extValue = container!!.getExternalValueAt(index)
                            val extTemp = extValue?.temp
                            val extHum = extValue?.value
                            lineText += "  ${if (extTemp == null) "" else ValueFormatter.formatTemperature(extTemp) + tempUnit + "  "}${if (extHum == null) "" else ValueFormatter.formatHumidity(extHum) + humidityUnit}"
                        }
                        chunks.add(Chunk(lineText))
                    }
                }
            } else {
                // Humidity values are indexed by the same mark index; the bound check above only
                // covers the temperature array.
                val humidityValues = setting.thValues!!.values!!
                for (index in markPoints!!) {
                    if (index < values.size) {
                        val time = DateUtils.formatShortDateTimeSpaced(Date(interval * index * 60000L + startTime))
                        var lineText = "$time  ${ValueFormatter.formatTemperature(values[index])}$tempUnit  ${ValueFormatter.formatHumidity(humidityValues[index])}$humidityUnit"
                        if (largeCapacity) {
                            val container = (setting.thValues as ThValues.ThValuesExternal).getExtContainer(tempValues)
                            val extValue = container!!.getExternalValueAt(index)
                            val extTemp = extValue?.temp
                            val extHum = extValue?.value
                            lineText += "  ${if (extTemp == null) "" else ValueFormatter.formatTemperature(extTemp) + tempUnit + "  "}${if (extHum == null) "" else ValueFormatter.formatHumidity(extHum) + humidityUnit}"
                        }
                        chunks.add(Chunk(lineText))
                    }
                }
            }
        }

        val table = PdfPTable(columnCount)
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        // Always eight cells, which makes four rows of two or two rows of four; mark points after
        // the eighth are not shown, and missing ones are filled with empty chunks so the table
        // stays complete.
        for (i in 0..7) {
            val cellContent = Paragraph("", fontBody)
            if (i < chunks.size) cellContent.add(chunks[i])
            else cellContent.add(Chunk(""))
            val cell = PdfPCell(cellContent)
            cell.setBorder(Rectangle.NO_BORDER)
            table.addCell(cell)
        }
        document.add(table)
    }

    /**
     * Writes the summary statistics as a three-column table. It fills topFields (extremes,
     * averages, MKT), bottomFields (reading counts and state) and middleFields (times) either from
     * a StatisticsDoc built from real readings or with bare captions, then lays the three lists
     * out side by side row by row.
     */
    fun addStatsSection(fontTitle: Font, fontBody: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val title = resource.summary
        val titleTable = PdfPTable(1)
        titleTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val titleCell = PdfPCell(Paragraph(title, fontTitle))
        titleCell.setBorder(Rectangle.NO_BORDER)
        titleTable.addCell(titleCell)
        document.add(titleTable)
        addDividerLine(document)

        var topFields = ArrayList<String>()
        var bottomFields = ArrayList<String>()
        var middleFields = ArrayList<String>()

        val setting = label.setting
        val values = setting?.thValues?.getTempValues(tempValues)

        // The state text is resolved before the branch because both the filled and the
        // caption-only layouts show it; labelStatus is non-null asserted and the when covers all
        // four statuses.
        val labelStatusText = when (label.labelStatus!!) {
            Label.LabelStatus.STOP -> resource.limitStop
            Label.LabelStatus.READY -> resource.ready
            Label.LabelStatus.RECORDING -> resource.recording
            Label.LabelStatus.IDLE -> resource.abnormalConditions
        }

        // Real values are computed only with a setting, a non-empty reading list and a cleared
        // isAlarmEnabled flag; otherwise the captions-only branch below runs.
        if (setting != null && values != null && values.isNotEmpty() && !setting.isAlarmEnabled) {
            val data = StatisticsDoc()
            val interval = setting.sampleInterval
            val createTime = setting.createTime!!.time
            // Recording start is the creation time minus the record delay; for example, a creation
            // time of 10:00 with a 30-minute delay gives 09:30.
            val recordStartTime = Date(createTime.time - setting.recordDelay * 60000L)
            val stopTime = setting.stopTime!!.time

            // The decoder returns positions of the extreme readings; each position becomes a
            // timestamp as createTime + index * interval minutes.
            val maxIndex = THDecoder.getInstance().maxPosition(values, 0, values.size)
            val minIndex = THDecoder.getInstance().minPosition(values, 0, values.size)

            val avgTempStr = ValueFormatter.formatTargetTemperature(THDecoder.getInstance().average(values))
            // The MKT row is computed separately: TemperatureConverter.averageTemperature runs on
            // the readings as stored, without a scale, and its result is then converted to the
            // display scale, unlike the plain average above.
            val avgTempAll = TemperatureConverter.convertToUnit(TemperatureConverter.averageTemperature(setting.thValues!!.getTempValues()!!), tempValues)

            val maxTempStr = ValueFormatter.formatTemperature(if (values.isNotEmpty()) values[maxIndex] else 0f) + tempUnit
            val maxTempTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + maxIndex * interval * 60000L))
            val minTempStr = ValueFormatter.formatTemperature(if (values.isNotEmpty()) values[minIndex] else 0f) + tempUnit
            val minTempTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + minIndex * interval * 60000L))
            val startedTime = DateUtils.formatShortDateTimeSpaced(recordStartTime)
            val startTimeStr = DateUtils.formatShortDateTimeSpaced(createTime)
            val stopTimeStr = DateUtils.formatShortDateTimeSpaced(stopTime)

            // Only the slot each line lands in depends on which StatisticsDoc setter is used;
            // summaryFields, bottomFields and middleFields later decide which lines go to which
            // column.
            data.setName(resource.highestTemp + maxTempStr + "  " + maxTempTime)
            data.setDate(resource.lowestTemp + minTempStr + "  " + minTempTime)
            data.setCompany(resource.averageTemp + avgTempStr + tempUnit)
            data.setSerial(resource.mkt + ValueFormatter.formatTemperature(avgTempAll) + tempUnit)

            val humidityValues = setting.thValues!!.values
            // Humidity extremes and average are added only for non-temperature-only sensors that
            // have humidity values; otherwise those slots stay unset.
            if (!tempSensor && humidityValues != null) {
                val maxHumIndex = THDecoder.getInstance().maxPosition(humidityValues, 0, humidityValues.size)
                val minHumIndex = THDecoder.getInstance().minPosition(humidityValues, 0, humidityValues.size)

                val maxHumStr = ValueFormatter.formatHumidity(if (humidityValues.isNotEmpty()) humidityValues[maxHumIndex] else 0f) + humidityUnit
                val maxHumTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + maxHumIndex * interval * 60000L))
                val minHumStr = ValueFormatter.formatHumidity(if (humidityValues.isNotEmpty()) humidityValues[minHumIndex] else 0f) + humidityUnit
                val minHumTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + minHumIndex * interval * 60000L))
                val avgHumStr = ValueFormatter.formatHumidity(THDecoder.getInstance().average(humidityValues)) + humidityUnit

                data.setSender(resource.highestHumi + maxHumStr + "  " + maxHumTime)
                data.setReceiver(resource.lowestHumi + minHumStr + "  " + minHumTime)
                data.setExtra(resource.averageHumi + avgHumStr)
            }

            data.setCode(resource.startTime + startedTime)
            data.setType(resource.stopTime + stopTimeStr)
            data.setModel(resource.firstLogTime + startTimeStr)
            data.setVersion(resource.lastLogTime + stopTimeStr)

            val totalPoints = values.size
            // Elapsed time spans the gaps between readings, (count - 1) * interval minutes; for
            // example, 145 readings at 10 minutes give 1440 minutes, and a single reading gives 0.
            val recordedDuration = DateUtils.formatDurationClock(if (totalPoints <= 1) 0 else (totalPoints - 1) * interval, resource)
            data.setLocation(resource.elapsedTime + recordedDuration)

            var overLimitCount = 0
            // Under NO_ALARM every reading counts as within range and the outside count stays 0.
            if (noAlarm) {
                data.setStatus(resource.readingsWithinRange + totalPoints)
                data.setRemark(resource.readingsOutsideRange + overLimitCount)
            } else if (tempSensor) {
                val low = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
                val high = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)
                // Element 1 of the returned array is taken as the outside count and reduced by one
                // when element 0 is zero. For example, [0, 3] gives 2 outside and total - 2
                // within; [4, 3] gives 3 outside.
                val overLimitIndices = THDecoder.getInstance().outsideLimitFCount(values, 0, low, high)
                overLimitCount = overLimitIndices[1]
                if (overLimitIndices[0] == 0) {
                    overLimitCount--
                }
                data.setStatus(resource.readingsWithinRange + (totalPoints - overLimitCount))
                data.setRemark(resource.readingsOutsideRange + overLimitCount)
            } else {
                val low = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
                val high = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)
                val hum = setting.humidityHighLimit
                val humLow = setting.humidityLowLimit
                // Same counting rule, with the humidity readings and humidity limits checked along
                // with the temperature readings.
                val overLimitIndices = THDecoder.getInstance().outsideLimitFCount2(values, humidityValues, 0, low, high, hum, humLow)
                overLimitCount = overLimitIndices[1]
                if (overLimitIndices[0] == 0) {
                    overLimitCount--
                }
                data.setStatus(resource.readingsWithinRange + (totalPoints - overLimitCount))
                data.setRemark(resource.readingsOutsideRange + overLimitCount)
            }

            data.setNote(resource.dataPoints + totalPoints)
            data.setOwner(resource.markedEventsLabel + label.sampleData!!.size)
            data.setFooter(resource.currentState + labelStatusText)

            // External-sensor labels add their external statistics into further StatisticsDoc
            // slots before the three lists are read out.
            if (largeCapacity && setting is LabelSetting.LabelSettingBleExternal) {
                fillExternalStats(setting, data, resource)
            }

            topFields = data.summaryFields()
            bottomFields = data.bottomFields()
            middleFields = data.middleFields()
        } else {
            // Without data the columns show captions only: extremes and averages on the left, with
            // the humidity entries only for non-temperature-only sensors, counts and state in the
            // middle, and times on the right.
            topFields.add(resource.highestTemp)
            topFields.add(resource.lowestTemp)
            if (!tempSensor) {
                topFields.add(resource.highestHumi)
                topFields.add(resource.lowestHumi)
            }
            topFields.add(resource.averageTemp)
            if (!tempSensor) {
                topFields.add(resource.averageHumi)
            }
            topFields.add(resource.mkt)
            bottomFields.add(resource.readingsWithinRange)
            bottomFields.add(resource.readingsOutsideRange)
            bottomFields.add(resource.dataPoints)
            bottomFields.add(resource.markedEventsLabel)
            bottomFields.add(resource.currentState + labelStatusText)
            middleFields.add(resource.startTime)
            middleFields.add(resource.stopTime)
            middleFields.add(resource.firstLogTime)
            middleFields.add(resource.lastLogTime)
            middleFields.add(resource.elapsedTime)
        }

        // Relative widths 39:36:27 give the extremes column the most room, since its lines carry
        // both a value and a timestamp.
        val outputTable = PdfPTable(3)
        outputTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        outputTable.setWidths(intArrayOf(39, 36, 27))

        // Rows run to the longest list; shorter columns get empty cells so each row has exactly
        // three cells and PdfPTable renders it.
        val maxRows = intArrayOf(topFields.size, bottomFields.size, middleFields.size).maxOrNull()!!
        for (i in 0 until maxRows) {
            val paragraph: PdfPCell
            if (i < topFields.size) {
                // Color is set by row position: for temperature-only sensors row 0 is red and row
                // 1 blue; otherwise rows 0 and 2 are red and rows 1 and 3 blue. The pattern relies
                // on highs and lows coming first in the left list.
                if (tempSensor) {
                    when (i) {
                        0 -> paragraph = PdfPCell(Paragraph(topFields[i], redFont))
                        1 -> paragraph = PdfPCell(Paragraph(topFields[i], blueFont))
                        else -> paragraph = PdfPCell(Paragraph(topFields[i], fontBody))
                    }
                } else {
                    when (i) {
                        0 -> paragraph = PdfPCell(Paragraph(topFields[i], redFont))
                        1 -> paragraph = PdfPCell(Paragraph(topFields[i], blueFont))
                        2 -> paragraph = PdfPCell(Paragraph(topFields[i], redFont))
                        3 -> paragraph = PdfPCell(Paragraph(topFields[i], blueFont))
                        else -> paragraph = PdfPCell(Paragraph(topFields[i], fontBody))
                    }
                }
            } else {
                paragraph = PdfPCell(Paragraph("", fontBody))
            }
            paragraph.setBorder(Rectangle.NO_BORDER)
            outputTable.addCell(paragraph)

            val cell1: PdfPCell
            if (i < bottomFields.size) {
                cell1 = PdfPCell(Paragraph(bottomFields[i], fontBody))
            } else {
                cell1 = PdfPCell(Paragraph("", fontBody))
            }
            cell1.setBorder(Rectangle.NO_BORDER)
            outputTable.addCell(cell1)

            val cell2: PdfPCell
            if (i < middleFields.size) {
                cell2 = PdfPCell(Paragraph(middleFields[i], fontBody))
            } else {
                cell2 = PdfPCell(Paragraph("", fontBody))
            }
            cell2.setBorder(Rectangle.NO_BORDER)
            outputTable.addCell(cell2)
        }
        document.add(outputTable)
    }

    /**
     * Writes the alarm events table: a five-column header row, then one five-cell row per limit
     * that was crossed, giving the limit with a comparison marker, the count, the first time, the
     * total time and the alarm text. External event rows from buildExternalCells follow the
     * internal ones.
     */
    fun addLimitsSection(fontTitle: Font, fontBody: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val title = resource.alarmEventsSummary
        val titleTable = PdfPTable(1)
        titleTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
        val titleCell = PdfPCell(Paragraph(title, fontTitle))
        titleCell.setBorder(Rectangle.NO_BORDER)
        titleTable.addCell(titleCell)
        document.add(titleTable)
        addDividerLine(document)

        val outputTable = PdfPTable(5)
        // Five equal relative widths split the page into fifths.
        outputTable.setWidths(intArrayOf(33, 33, 33, 33, 33))

        val items = ArrayList<String>()
        items.add(resource.highHumidity)
        items.add(resource.totalEvents)
        items.add(resource.firstActivated)
        items.add(resource.totalTime)
        items.add(resource.alarmStatus)

        for (text in items) {
            val cell = PdfPCell(Paragraph(text, fontBody))
            cell.setBorder(Rectangle.NO_BORDER)
            outputTable.addCell(cell)
        }

        val setting = label.setting
        // precisionValue of the readings acts as a gate: zero, or no setting, skips every event
        // row. thValues is non-null asserted when a setting exists.
        val lastAlarmIndex = if (setting != null) setting.thValues!!.precisionValue else 0

        // Rows are produced only with a nonzero gate value, an alarm type other than NO_ALARM and
        // a cleared isAlarmEnabled flag.
        if (setting != null && lastAlarmIndex != 0 && !noAlarm && !setting.isAlarmEnabled) {
            val interval = setting.sampleInterval
            val values = setting.thValues!!.getTempValues(tempValues)

            if (values != null) {
                // The limit converted from tempHighLimit is the threshold for the at-or-above
                // count and is printed in the upper-limit row.
                val lowerLimit = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)

                val upperLimitArray = THDecoder.getInstance().overLimitFCount(values, 0, lowerLimit)
                val upperLimitFirst = upperLimitArray[0].toInt()
                var upperLimitEndIndex = upperLimitArray[1].toInt()
                var upperLimitStartIndex: Int? = upperLimitFirst
                // Element 0 is the start index and element 1 the count. When the start is at most
                // 0 and the count at most 1, no row is written. When the start is 0 and the count
                // is above 1, the count drops by one and the start comes from element 2. Otherwise
                // both are used as returned. For example, [5, 3] gives a row starting at index 5
                // with count 3, and [0, 4, 7] gives a row starting at index 7 with count 3.
                if (upperLimitFirst <= 0 && upperLimitEndIndex <= 1) {
                    upperLimitEndIndex--
                    upperLimitStartIndex = null
                } else if (upperLimitFirst == 0 && upperLimitEndIndex > 1) {
                    upperLimitEndIndex--
                    upperLimitStartIndex = upperLimitArray[2].toInt()
                }

                if (upperLimitStartIndex != null) {
                    val alarmType = if (setting.alarmType === LabelSetting.AlarmType.SINGLE)
                        ThresholdType.SERIAL_TEMP_UP_LIMIT
                    else
                        ThresholdType.ACCUMULATE_TEMP_UP_LIMIT
                    val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, setting)
                    val font = pickFont(alarmText, true)
                    // The event time is the creation time plus start index * interval minutes; for
                    // example, start index 7 at 10 minutes is 70 minutes after createTime.
                    val time = DateUtils.formatShortDateTimeSpaced(Date(setting.createTime!!.time.time + upperLimitStartIndex * interval * 60000L))

                    // The comparison marker uses the always-created Chinese red font, while the
                    // limit value uses the font chosen by pickFont.
                    val chunk1 = Chunk(resource.greaterOrEqual, chineseRedFont)
                    val chunk2 = Chunk(ValueFormatter.formatTemperature(lowerLimit) + tempUnit, font)
                    val phrase = Paragraph()
                    phrase.add(chunk1)
                    phrase.add(chunk2)
                    val cell = PdfPCell(phrase)
                    cell.setBorder(Rectangle.NO_BORDER)
                    outputTable.addCell(cell)

                    val rowValues = ArrayList<String>()
                    rowValues.add(upperLimitEndIndex.toString())
                    rowValues.add(time)
                    // Total time is the count times the interval; for example, 3 readings at 10
                    // minutes print as 30 minutes.
                    rowValues.add(DateUtils.formatDurationClock(upperLimitEndIndex * interval, resource))
                    rowValues.add(alarmText)
                    for (value in rowValues) {
                        val rowCell = PdfPCell(Paragraph(value, font))
                        rowCell.setBorder(Rectangle.NO_BORDER)
                        outputTable.addCell(rowCell)
                    }
                }

                // The limit converted from tempLowLimit is the threshold for the at-or-below
                // count; the row logic mirrors the upper-limit block above, in blue.
                val upperLimit = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)
                val lowerLimitArray = THDecoder.getInstance().underLimitFCount(values, 0, upperLimit)
                val lowerLimitFirst = lowerLimitArray[0].toInt()
                var lowerLimitEndIndex = lowerLimitArray[1].toInt()
                var lowerLimitStartIndex: Int? = lowerLimitFirst
                if (lowerLimitFirst <= 0 && lowerLimitEndIndex <= 1) {
                    lowerLimitEndIndex--
                    lowerLimitStartIndex = null
                } else if (lowerLimitFirst == 0 && lowerLimitEndIndex > 1) {
                    lowerLimitEndIndex--
                    lowerLimitStartIndex = lowerLimitArray[2].toInt()
                }

                if (lowerLimitStartIndex != null) {
                    val alarmType = if (setting.alarmType === LabelSetting.AlarmType.SINGLE)
                        ThresholdType.SERIAL_TEMP_LOW_LIMIT
                    else
                        ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT
                    val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, setting)
                    val font = pickFont(alarmText, false)
                    val time = DateUtils.formatShortDateTimeSpaced(Date(setting.createTime!!.time.time + lowerLimitStartIndex * interval * 60000L))

                    val chunk1 = Chunk(resource.lessOrEqual, chineseBlueFont)
                    val chunk2 = Chunk(ValueFormatter.formatTemperature(upperLimit) + tempUnit, font)
                    val phrase = Paragraph()
                    phrase.add(chunk1)
                    phrase.add(chunk2)
                    val cell = PdfPCell(phrase)
                    cell.setBorder(Rectangle.NO_BORDER)
                    outputTable.addCell(cell)

                    val rowValues = ArrayList<String>()
                    rowValues.add(lowerLimitEndIndex.toString())
                    rowValues.add(time)
                    rowValues.add(DateUtils.formatDurationClock(lowerLimitEndIndex * interval, resource))
                    rowValues.add(alarmText)
                    for (value in rowValues) {
                        val rowCell = PdfPCell(Paragraph(value, font))
                        rowCell.setBorder(Rectangle.NO_BORDER)
                        outputTable.addCell(rowCell)
                    }
                }
            }

            // Humidity rows run only for non-temperature-only sensors and compare the raw humidity
            // readings against the raw humidity limits, with no unit conversion. The same
            // start-and-count rule decides whether a row appears.
            if (!tempSensor) {
                val humidityValues = setting.thValues!!.values
                val higherLimit = setting.humidityHighLimit
                val lowerLimit = setting.humidityLowLimit

                val upperLimitArray = THDecoder.getInstance().overLimitFCount(humidityValues, 0, higherLimit)
                val lowerLimitArray = THDecoder.getInstance().underLimitFCount(humidityValues, 0, lowerLimit)

                val upperLimitFirst = upperLimitArray[0].toInt()
                var upperLimitEndIndex = upperLimitArray[1].toInt()
                var upperLimitStartIndex: Int? = upperLimitFirst
                if (upperLimitFirst <= 0 && upperLimitEndIndex <= 1) {
                    upperLimitEndIndex--
                    upperLimitStartIndex = null
                } else if (upperLimitFirst == 0 && upperLimitEndIndex > 1) {
                    upperLimitEndIndex--
                    upperLimitStartIndex = upperLimitArray[2].toInt()
                }

                if (upperLimitStartIndex != null) {
                    val alarmType = if (setting.alarmType === LabelSetting.AlarmType.SINGLE)
                        ThresholdType.SERIAL_HUM_UP_LIMIT
                    else
                        ThresholdType.ACCUMULATE_HUM_UP_LIMIT
                    val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, setting)
                    val font = pickFont(alarmText, true)
                    val time = DateUtils.formatShortDateTimeSpaced(Date(setting.createTime!!.time.time + upperLimitStartIndex * interval * 60000L))

                    val chunk1 = Chunk(resource.greaterOrEqual, chineseRedFont)
                    val chunk2 = Chunk(ValueFormatter.formatHumidity(higherLimit) + humidityUnit, font)
                    val phrase = Paragraph()
                    phrase.add(chunk1)
                    phrase.add(chunk2)
                    val cell = PdfPCell(phrase)
                    cell.setBorder(Rectangle.NO_BORDER)
                    outputTable.addCell(cell)

                    val rowValues = ArrayList<String>()
                    rowValues.add(upperLimitEndIndex.toString())
                    rowValues.add(time)
                    rowValues.add(DateUtils.formatDurationClock(upperLimitEndIndex * interval, resource))
                    rowValues.add(alarmText)
                    for (value in rowValues) {
                        val rowCell = PdfPCell(Paragraph(value, font))
                        rowCell.setBorder(Rectangle.NO_BORDER)
                        outputTable.addCell(rowCell)
                    }
                }

                val lowerLimitFirst = lowerLimitArray[0].toInt()
                var lowerLimitEndIndex = lowerLimitArray[1].toInt()
                var lowerLimitStartIndex: Int? = lowerLimitFirst
                if (lowerLimitFirst <= 0 && lowerLimitEndIndex <= 1) {
                    lowerLimitEndIndex--
                    lowerLimitStartIndex = null
                } else if (lowerLimitFirst == 0 && lowerLimitEndIndex > 1) {
                    lowerLimitEndIndex--
                    lowerLimitStartIndex = lowerLimitArray[2].toInt()
                }

                if (lowerLimitStartIndex != null) {
                    val alarmType = if (setting.alarmType === LabelSetting.AlarmType.SINGLE)
                        ThresholdType.SERIAL_HUM_DOWN_LIMIT
                    else
                        ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT
                    val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, setting)
                    val font = pickFont(alarmText, false)
                    val time = DateUtils.formatShortDateTimeSpaced(Date(setting.createTime!!.time.time + lowerLimitStartIndex * interval * 60000L))

                    val chunk1 = Chunk(resource.lessOrEqual, chineseBlueFont)
                    val chunk2 = Chunk(ValueFormatter.formatHumidity(lowerLimit) + humidityUnit, font)
                    val phrase = Paragraph()
                    phrase.add(chunk1)
                    phrase.add(chunk2)
                    val cell = PdfPCell(phrase)
                    cell.setBorder(Rectangle.NO_BORDER)
                    outputTable.addCell(cell)

                    val rowValues = ArrayList<String>()
                    rowValues.add(lowerLimitEndIndex.toString())
                    rowValues.add(time)
                    rowValues.add(DateUtils.formatDurationClock(interval * lowerLimitEndIndex, resource))
                    rowValues.add(alarmText)
                    for (value in rowValues) {
                        val rowCell = PdfPCell(Paragraph(value, font))
                        rowCell.setBorder(Rectangle.NO_BORDER)
                        outputTable.addCell(rowCell)
                    }
                }
            }

            // External rows come in groups of five cells, so appending them keeps the five-column
            // rows aligned.
            if (setting is LabelSetting.LabelSettingBleExternal) {
                val extCells = buildExternalCells(setting)
                for (cell in extCells) {
                    outputTable.addCell(cell)
                }
            }
        }

        document.add(outputTable)
    }

    /**
     * Writes the data pages for temperature-only sensors. Readings are split into pages of
     * pageRows and each page into six columns of 100. A running pointIndex carries across pages so
     * every reading appears once in time order. Each page gets a header, a heading row and a
     * footer numbered from page 2, because page 1 is the summary page.
     */
    fun addTempOnlyPages(writer: PdfWriter, font: Font, fontChunk: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val setting = label.setting
        val values = setting?.thValues?.getTempValues(tempValues)
        val time = formatLastRecordTime(setting)

        if (setting != null && values != null && !setting.isAlarmEnabled) {
            val totalPoints = values.size
            // Page count rounds up; for example, 1250 readings with 600 per page give 2 full pages
            // plus 1 page of 50, so 3 pages.
            val pageCount = totalPoints / pageRows + if (totalPoints % pageRows > 0) 1 else 0
            val startTime = setting.createTime!!.time.time
            val interval = setting.sampleInterval
            // humidityHigh and humidityLow hold the temperature limits converted to the display
            // scale, following the same high/low pairing as the configuration table; they decide
            // red or blue per row.
            val humidityHigh = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
            val humidityLow = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)

            var totalCount = 0
            var pointIndex = 0
            for (i in 0 until pageCount) {
                document.newPage()
                addHeaderSection(fontChunk, resource, label, time)

                // Six columns, whatever columnCount is for this label.
                val table = PdfPTable(6)
                // Readings on this page: a full pageRows, or what is left on the last page. With
                // 1250 readings the pages hold 600, 600 and 50.
                val currentAmount = if (totalPoints - totalCount > pageRows) pageRows else totalPoints - totalCount
                // Columns actually used, rounded up; for example, 50 readings use 1 column, and
                // 600 use 6.
                val columnPageCount = currentAmount / 100 + if (currentAmount % 100 > 0) 1 else 0

                val valueText = resource.dateTime + "             " + tempUnit
                for (j in 0 until 6) {
                    val paragraph = Paragraph("", font)
                    paragraph.add(Chunk(valueText))
                    val cell = PdfPCell(paragraph)
                    table.addCell(cell)
                }

                var count = 0
                for (k in 0 until 6) {
                    // Columns past the used count get a single-space cell so each row of the table
                    // still has six cells.
                    if (k < columnPageCount) {
                        // Each used column takes up to 100 readings; the last one takes the
                        // remainder, for example 50.
                        val valueAmount = if (currentAmount - count > 100) 100 else currentAmount - count
                        val cellParagraph = Paragraph("", font)
                        for (m in 0 until valueAmount) {
                            val itemTime = DateUtils.formatShortDateTimeDash(Date(interval * pointIndex * 60000L + startTime))
                            val temperatureValue = values[pointIndex]
                            val fontToUse = if (noAlarm) normalFont else {
                                // Under NO_ALARM every row is black; otherwise a reading at or
                                // above the high limit is red, at or below the low limit blue, and
                                // anything between black.
                                if (temperatureValue >= humidityHigh) highFont else if (temperatureValue <= humidityLow) lowFont else normalFont
                            }
                            cellParagraph.add(Chunk(itemTime + "  " + ValueFormatter.formatTemperature(temperatureValue) + "\n", fontToUse))
                            pointIndex++
                            count++
                        }
                        // Short columns are padded with blank lines up to 100 so the cell has the
                        // same number of lines as a full column.
                        if (valueAmount < 100) {
                            for (n in 0 until 100 - valueAmount) {
                                cellParagraph.add(Chunk("\n", normalFont))
                            }
                        }
                        val cell = PdfPCell(cellParagraph)
                        // Leading is 1 point fixed plus 1 times the font size, which keeps 100
                        // rows of the small data font within one cell on the page.
                        cell.setLeading(1f, 1f)
                        table.addCell(cell)
                    } else {
                        val paragraph = Paragraph(" ", font)
                        val cell = PdfPCell(paragraph)
                        table.addCell(cell)
                    }
                }
                document.add(table)
                // Footers are numbered after the summary page; for example, 3 data pages are
                // numbered 2/4, 3/4 and 4/4.
                addFooter(writer, pageCount + 1, i + 2, resource)
                totalCount += currentAmount
            }
        } else {
            // Without usable readings a single header-only page is added and numbered 2 of 2.
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            addFooter(writer, 2, 2, resource)
        }
    }

    /**
     * Writes data pages for external-sensor, temperature-only labels, with the external
     * temperature and humidity next to each internal reading. When neither external flag is set it
     * hands over to addTempOnlyPages. Otherwise it builds pages like addTempOnlyPages but with
     * columnCount columns and footers numbered from 3 after the chart page.
     */
    fun addExternalTempPages(writer: PdfWriter, font: Font, fontChunk: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val setting = label.setting
        val values = setting?.thValues?.getTempValues(tempValues)
        val time = formatLastRecordTime(setting)
        val thValues = setting?.thValues

        // Any of these conditions leaves a single header page, numbered 3 of 3 after the chart
        // page or 2 of 2 when generatePdf added no chart page.
        if (setting == null || values == null || setting.isAlarmEnabled || setting !is LabelSetting.LabelSettingBleExternal || thValues !is ThValues.ThValuesExternal) {
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            if (externalAlarmFlag.value) addFooter(writer, 3, 3, resource) else addFooter(writer, 2, 2, resource)
            return
        }

        // The container is non-null asserted when each row reads from it; a null container throws
        // on the first reading.
        val extContainer = thValues.getExtContainer(tempValues)

        val hasExternalAlarm = setting.isExternalAlarm
        val hasExternalPowered = setting.isExternalPowered

        // With neither external channel enabled the plain data pages are used, so their page
        // numbers start at 2.
        if (!hasExternalAlarm && !hasExternalPowered) {
            if (tempSensor) {
                addTempOnlyPages(writer, normalFont, tinyFont, resource, label)
            } else {
                addDualPages(writer, normalFont, tinyFont, resource, label)
            }
            return
        }

        // External temperature limits are converted with toDisplayTemperature, while the internal
        // ones use TemperatureConverter.convertToUnit; external humidity limits stay raw.
        val extTempHighLimit = toDisplayTemperature(setting.externalTempHighLimit, tempValues)
        val extTempLowLimit = toDisplayTemperature(setting.externalTempLowLimit, tempValues)
        val extHumidityHighLimit = setting.externalHumidityHighLimit
        val extHumidityLowLimit = setting.externalHumidityLowLimit

        val totalPoints = values.size
        val pageCount = totalPoints / pageRows + if (totalPoints % pageRows > 0) 1 else 0

        val startTime = setting.createTime!!.time.time
        val interval = setting.sampleInterval
        // lowLimit comes from tempHighLimit and is passed where pickTempFont expects the high
        // threshold, matching the pairing used everywhere else in this file.
        val lowLimit = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
        val highLimit = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)

        var totalCount = 0
        var pointIndex = 0
        for (i in 0 until pageCount) {
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            val table = PdfPTable(columnCount)
            val currentAmount = if (totalPoints - totalCount > pageRows) pageRows else totalPoints - totalCount
            val columnPageCount = currentAmount / 100 + if (currentAmount % 100 > 0) 1 else 0

            // The heading row has one cell per column, so it fills exactly the first row of this
            // columnCount-wide table.
            addTimeAxisRow(this, resource, font, table)

            var count = 0
            for (k in 0 until columnCount) {
                if (k < columnPageCount) {
                    val valueAmount = if (currentAmount - count > 100) 100 else currentAmount - count
                    val cellParagraph = Paragraph("", font)
                    for (m in 0 until valueAmount) {
                        // Row time is derived from the global reading index, so it continues
                        // across columns and pages.
                        val itemTime = DateUtils.formatShortDateTimeDash(Date(startTime + interval * pointIndex * 60000L))
                        val temperatureValue = values[pointIndex]
                        val extValueStruct = extContainer!!.getExternalValueAt(pointIndex)
                        val extTemp = extValueStruct?.temp
                        val extTempText = if (extTemp == null) "" else ValueFormatter.formatTemperature(extTemp)
                        val extHum = extValueStruct?.value
                        val extHumText = if (extHum == null) "" else ValueFormatter.formatTemperature(extHum)
                        // pickTempFont checks only the thresholds whose external values are
                        // present for this reading.
                        val fontToUse = pickTempFont(this, lowLimit, extTempHighLimit, extHumidityHighLimit, highLimit, extTempLowLimit, extHumidityLowLimit, temperatureValue, extTemp, extHum)
                        cellParagraph.add(Chunk(itemTime + "  " + ValueFormatter.formatTemperature(temperatureValue) + "  " + extTempText + "  " + extHumText + "\n", fontToUse))
                        pointIndex++
                        count++
                    }
                    if (valueAmount < 100) {
                        for (n in 0 until 100 - valueAmount) {
                            cellParagraph.add(Chunk("\n", normalFont))
                        }
                    }
                    val cell = PdfPCell(cellParagraph)
                    cell.setLeading(1f, 1f)
                    table.addCell(cell)
                } else {
                    val paragraph = Paragraph(" ", font)
                    val cell = PdfPCell(paragraph)
                    table.addCell(cell)
                }
            }
            document.add(table)
            // Footers start at 3 because pages 1 and 2 are the summary and chart pages; for
            // example, 2 data pages are numbered 3/4 and 4/4.
            addFooter(writer, pageCount + 2, i + 3, resource)
            totalCount += currentAmount
        }
    }

    /**
     * Writes data pages for temperature-and-humidity sensors without external channels. The paging
     * follows addTempOnlyPages, with six columns of 100 rows, a running index and footers starting
     * at 2, but each row prints temperature and humidity.
     */
    fun addDualPages(writer: PdfWriter, font: Font, fontChunk: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val setting = label.setting
        val temperatureValues = setting?.thValues?.getTempValues(tempValues)
        val humidityValues = setting?.thValues?.values
        val time = formatLastRecordTime(setting)

        // A missing humidity array, like a missing setting or temperature array, leaves a single
        // header page numbered 2 of 2.
        if (setting == null || temperatureValues == null || humidityValues == null || setting.isAlarmEnabled) {
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            addFooter(writer, 2, 2, resource)
            return
        }

        val totalPoints = temperatureValues.size
        val pageCount = totalPoints / pageRows + if (totalPoints % pageRows > 0) 1 else 0

        val startTime = setting.createTime!!.time.time
        val interval = setting.sampleInterval
        val lowLimit = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
        val highLimit = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)
        val humidityHighLimit = setting.humidityHighLimit
        val humidityLowLimit = setting.humidityLowLimit

        var totalCount = 0
        var pointIndex = 0
        for (i in 0 until pageCount) {
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            val table = PdfPTable(6)
            val currentAmount = if (totalPoints - totalCount > pageRows) pageRows else totalPoints - totalCount
            val columnPageCount = currentAmount / 100 + if (currentAmount % 100 > 0) 1 else 0

            // One heading per column, repeated six times so every data column has its own
            // captions.
            val headerText = resource.dateTime + "             " + tempUnit + "       " + humidityUnit
            for (j in 0 until 6) {
                val paragraph = Paragraph("", font)
                paragraph.add(Chunk(headerText))
                val cell = PdfPCell(paragraph)
                table.addCell(cell)
            }

            var count = 0
            for (k in 0 until 6) {
                if (k < columnPageCount) {
                    val valueAmount = if (currentAmount - count > 100) 100 else currentAmount - count
                    val cellParagraph = Paragraph("", font)
                    for (m in 0 until valueAmount) {
                        val itemTime = DateUtils.formatShortDateTimeDash(Date(interval * pointIndex * 60000L + startTime))
                        val temperatureValue = temperatureValues[pointIndex]
                        val humidityValue = humidityValues[pointIndex]

                        // High checks come first, so a row with one value high and the other low
                        // is red; for example, temperature 1 at or below a low limit of 2 with
                        // humidity 80 at or above a high limit of 75 prints red.
                        val fontToUse = if (noAlarm) normalFont else {
                            if (temperatureValue >= lowLimit || humidityValue >= humidityHighLimit) highFont
                            else if (temperatureValue <= highLimit || humidityValue <= humidityLowLimit) lowFont
                            else normalFont
                        }
                        cellParagraph.add(Chunk(itemTime + "  " + ValueFormatter.formatTemperature(temperatureValue) + " " + ValueFormatter.formatHumidity(humidityValue) + "\n", fontToUse))
                        pointIndex++
                        count++
                    }
                    if (valueAmount < 100) {
                        for (n in 0 until 100 - valueAmount) {
                            cellParagraph.add(Chunk("\n", normalFont))
                        }
                    }
                    val cell = PdfPCell(cellParagraph)
                    // Leading is 2 points fixed plus the font size, one point more per line than
                    // the temperature-only pages.
                    cell.setLeading(2f, 1f)
                    table.addCell(cell)
                } else {
                    val paragraph = Paragraph(" ", font)
                    val cell = PdfPCell(paragraph)
                    table.addCell(cell)
                }
            }
            document.add(table)
            addFooter(writer, pageCount + 1, i + 2, resource)
            totalCount += currentAmount
        }
    }

    /**
     * Writes data pages for external-sensor labels with temperature-and-humidity sensors: each row
     * has the time, internal temperature and humidity, then the external temperature and humidity
     * when present. The fallbacks and page numbering match addExternalTempPages.
     */
    fun addExternalDualPages(writer: PdfWriter, font: Font, fontChunk: Font, resource: ReportStrings.DefaultReportStrings, label: Label) {
        val setting = label.setting
        val temperatureValues = setting?.thValues?.getTempValues(tempValues)
        val humidityValues = setting?.thValues?.values
        val time = formatLastRecordTime(setting)
        val thValues = setting?.thValues

        if (setting == null || temperatureValues == null || humidityValues == null || setting.isAlarmEnabled ||
            setting !is LabelSetting.LabelSettingBleExternal || thValues !is ThValues.ThValuesExternal) {
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            if (externalAlarmFlag.value) addFooter(writer, 3, 3, resource) else addFooter(writer, 2, 2, resource)
            return
        }

        val extContainer = thValues.getExtContainer(tempValues)

        val hasExternalAlarm = setting.isExternalAlarm
        val hasExternalPowered = setting.isExternalPowered

        if (!hasExternalAlarm && !hasExternalPowered) {
            if (tempSensor) {
                addTempOnlyPages(writer, normalFont, tinyFont, resource, label)
            } else {
                addDualPages(writer, normalFont, tinyFont, resource, label)
            }
            return
        }

        val extTempHighLimit = toDisplayTemperature(setting.externalTempHighLimit, tempValues)
        val extTempLowLimit = toDisplayTemperature(setting.externalTempLowLimit, tempValues)
        val extHumidityHighLimit = setting.externalHumidityHighLimit
        val extHumidityLowLimit = setting.externalHumidityLowLimit

        val totalPoints = temperatureValues.size
        // An empty reading list still makes one page: the loop runs once with 0 readings, so every
        // column is a blank cell, while the header, heading row and footer are still drawn.
        val pageCount = if (totalPoints == 0) 1 else totalPoints / pageRows + if (totalPoints % pageRows > 0) 1 else 0

        val startTime = setting.createTime!!.time.time
        val interval = setting.sampleInterval
        val lowLimit = TemperatureConverter.convertToUnit(setting.tempHighLimit, tempValues)
        val highLimit = TemperatureConverter.convertToUnit(setting.tempLowLimit, tempValues)
        val humidityHighLimit = setting.humidityHighLimit
        val humidityLowLimit = setting.humidityLowLimit

        var totalCount = 0
        var pointIndex = 0
        for (i in 0 until pageCount) {
            document.newPage()
            addHeaderSection(fontChunk, resource, label, time)
            val table = PdfPTable(columnCount)
            val currentAmount = if (totalPoints - totalCount > pageRows) pageRows else totalPoints - totalCount
            val columnPageCount = currentAmount / 100 + if (currentAmount % 100 > 0) 1 else 0

            Logger.debug("curPageTempAmount = " + currentAmount + ",  curPageColumnAmount= " + columnPageCount)

            // This heading row adds an internal humidity caption to the external-temperature
            // layout and has columnCount cells to fill the first table row.
            addHumidityAxisRow(this, resource, font, table)

            var count = 0
            for (k in 0 until columnCount) {
                if (k < columnPageCount) {
                    val valueAmount = if (currentAmount - count > 100) 100 else currentAmount - count
                    val cellParagraph = Paragraph("", font)
                    for (m in 0 until valueAmount) {
                        val itemTime = DateUtils.formatShortDateTimeDash(Date(startTime + interval * pointIndex * 60000L))
                        val temperatureValue = temperatureValues[pointIndex]
                        val humidityValue = humidityValues[pointIndex]
                        val extValueStruct = extContainer!!.getExternalValueAt(pointIndex)
                        val extTemp = extValueStruct?.temp
                        val extTempText = if (extTemp == null) "" else ValueFormatter.formatTemperature(extTemp)
                        val extHum = extValueStruct?.value
                        val extHumText = if (extHum == null) "" else ValueFormatter.formatTemperature(extHum)
                        // pickHumidityFont takes the internal temperature and humidity thresholds
                        // plus any external thresholds whose value is present for this reading.
                        val fontToUse = pickHumidityFont(this, lowLimit, humidityHighLimit, extTempHighLimit, extHumidityHighLimit, highLimit, humidityLowLimit, extTempLowLimit, extHumidityLowLimit, temperatureValue, humidityValue, extTemp, extHum)
                        cellParagraph.add(Chunk(itemTime + "  " + ValueFormatter.formatTemperature(temperatureValue) + " " + ValueFormatter.formatHumidity(humidityValue) + "  " + extTempText + "  " + extHumText + "\n", fontToUse))
                        pointIndex++
                        count++
                    }
                    if (valueAmount < 100) {
                        for (n in 0 until 100 - valueAmount) {
                            cellParagraph.add(Chunk("\n", normalFont))
                        }
                    }
                    val cell = PdfPCell(cellParagraph)
                    cell.setLeading(2f, 1f)
                    table.addCell(cell)
                } else {
                    val paragraph = Paragraph(" ", font)
                    val cell = PdfPCell(paragraph)
                    table.addCell(cell)
                }
            }

            document.add(table)
            // Numbered after the summary and chart pages, as in addExternalTempPages.
            addFooter(writer, pageCount + 2, i + 3, resource)
            totalCount += currentAmount
        }
    }

    /**
     * Returns cells in groups of 5 to match the five-column event table. The list is empty when
     * thValues is not ThValuesExternal. container.hasTemperatureValues() gates the temperature rows and
     * container.hasHumidityValues gates the humidity rows.
     */
    private fun buildExternalCells(external: LabelSetting.LabelSettingBleExternal): List<PdfPCell> {
        // Filled in the order external temperature high, temperature low, humidity high, humidity
        // low; each part is present only when its channel has values and its limit was crossed.
        val cells = ArrayList<PdfPCell>()
        val startTime = external.createTime
        val thValues = external.thValues as? ThValues.ThValuesExternal ?: return cells
        val container = thValues.getExtContainer(tempValues)
        // The combined external readings; both the temperature and the humidity counts search this
        // same list.
        val allAmount = container!!.valueList
        val interval = external.sampleInterval

        if (container!!.hasTemperatureValues()) {
            val lowLimit = TemperatureConverter.convertToUnit(external.externalTempHighLimit, tempValues)
            // Same three-element rule as the internal event rows: element 0 is the start, element
            // 1 the count and element 2 the fallback start. A null upperCount means no row, and
            // upperIdx holds the count to print. For example, [0, 5, 9] prints count 4 starting at
            // index 9.
            val upperCounts = TemperatureConverter.indicesAtLeast(allAmount, lowLimit)
            var upperCount: Int? = upperCounts[0]
            val lastCount = upperCounts[1]
            val upperIdx = when {
                upperCounts[0] <= 0 && lastCount <= 1 -> { upperCount = null; lastCount - 1 }
                upperCounts[0] == 0 && lastCount > 1 -> { upperCount = upperCounts[2]; lastCount - 1 }
                else -> lastCount
            }
            if (upperCount != null) {
                val alarmType = if (external.alarmType === LabelSetting.AlarmType.SINGLE) ThresholdType.SERIAL_TEMP_UP_LIMIT
                    else ThresholdType.ACCUMULATE_TEMP_UP_LIMIT
                val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, external, true)
                val uf = pickFont(alarmText, true)
                // Event time is createTime, non-null asserted, plus start index * interval
                // minutes.
                val upperDate = DateUtils.formatShortDateTimeSpaced(Date(startTime!!.time.time + upperCount * interval * 60000L))
                // The external marker after the limit tells these rows apart from the internal
                // rows above them in the same table.
                val phrase = Paragraph(); phrase.add(Chunk(resource.greaterOrEqual, chineseRedFont)); phrase.add(Chunk(ValueFormatter.formatTemperature(lowLimit) + tempUnit + resource.extMarker, uf))
                cells.add(PdfPCell(phrase).apply { setBorder(Rectangle.NO_BORDER) })
                cells.addAll(listOf(PdfPCell(Paragraph(upperIdx.toString(), uf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(upperDate, uf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(DateUtils.formatDurationClock(upperIdx * interval, resource), uf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(alarmText, uf)).apply { setBorder(Rectangle.NO_BORDER) }))
            }

            val lowLimit2 = TemperatureConverter.convertToUnit(external.externalTempLowLimit, tempValues)
            val lowerCounts = TemperatureConverter.indicesAtMost(allAmount, lowLimit2)
            var lowerCount: Int? = lowerCounts[0]
            val lastCount2 = lowerCounts[1]
            val lowerIdx = when {
                lowerCounts[0] <= 0 && lastCount2 <= 1 -> { lowerCount = null; lastCount2 - 1 }
                lowerCounts[0] == 0 && lastCount2 > 1 -> { lowerCount = lowerCounts[2]; lastCount2 - 1 }
                else -> lastCount2
            }
            if (lowerCount != null) {
                val alarmType = if (external.alarmType === LabelSetting.AlarmType.SINGLE) ThresholdType.SERIAL_TEMP_LOW_LIMIT
                    else ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT
                val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, external, true)
                val lf = pickFont(alarmText, false)
                val lowerDate = DateUtils.formatShortDateTimeSpaced(Date(startTime!!.time.time + lowerCount * interval * 60000L))
                val phrase = Paragraph(); phrase.add(Chunk(resource.lessOrEqual, chineseBlueFont)); phrase.add(Chunk(ValueFormatter.formatTemperature(lowLimit2) + tempUnit + resource.extMarker, lf))
                cells.add(PdfPCell(phrase).apply { setBorder(Rectangle.NO_BORDER) })
                cells.addAll(listOf(PdfPCell(Paragraph(lowerIdx.toString(), lf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(lowerDate, lf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(DateUtils.formatDurationClock(lowerIdx * interval, resource), lf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(alarmText, lf)).apply { setBorder(Rectangle.NO_BORDER) }))
            }
        }

        if (container!!.hasHumidityValues) {
            val upperLimit = external.externalHumidityHighLimit
            val lowerLimit = external.externalHumidityLowLimit
            // The extra false argument is the only difference from the temperature calls; the
            // limits are raw humidity values with no unit conversion.
            val upperCounts = TemperatureConverter.indicesAtLeast(allAmount, upperLimit, false)
            val lowerCounts = TemperatureConverter.indicesAtMost(allAmount, lowerLimit, false)

            var upperCount: Int? = upperCounts[0]
            val lastCount = upperCounts[1]
            val upperIdx = when {
                upperCounts[0] <= 0 && lastCount <= 1 -> { upperCount = null; lastCount - 1 }
                upperCounts[0] == 0 && lastCount > 1 -> { upperCount = upperCounts[2]; lastCount - 1 }
                else -> lastCount
            }
            if (upperCount != null) {
                val alarmType = if (external.alarmType === LabelSetting.AlarmType.SINGLE) ThresholdType.SERIAL_HUM_UP_LIMIT
                    else ThresholdType.ACCUMULATE_HUM_UP_LIMIT
                val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, external, true)
                val uf = pickFont(alarmText, true)
                val upperDate = DateUtils.formatShortDateTimeSpaced(Date(startTime!!.time.time + upperCount * interval * 60000L))
                val phrase = Paragraph(); phrase.add(Chunk(resource.greaterOrEqual, chineseRedFont)); phrase.add(Chunk(ValueFormatter.formatHumidity(upperLimit) + humidityUnit + resource.extMarker, uf))
                cells.add(PdfPCell(phrase).apply { setBorder(Rectangle.NO_BORDER) })
                cells.addAll(listOf(PdfPCell(Paragraph(upperIdx.toString(), uf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(upperDate, uf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(DateUtils.formatDurationClock(upperIdx * interval, resource), uf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(alarmText, uf)).apply { setBorder(Rectangle.NO_BORDER) }))
            }

            var lowerCount: Int? = lowerCounts[0]
            val lastCount2 = lowerCounts[1]
            val lowerIdx = when {
                lowerCounts[0] <= 0 && lastCount2 <= 1 -> { lowerCount = null; lastCount2 - 1 }
                lowerCounts[0] == 0 && lastCount2 > 1 -> { lowerCount = lowerCounts[2]; lastCount2 - 1 }
                else -> lastCount2
            }
            if (lowerCount != null) {
                val alarmType = if (external.alarmType === LabelSetting.AlarmType.SINGLE) ThresholdType.SERIAL_HUM_DOWN_LIMIT
                    else ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT
                val alarmText = AlarmChecker.alarmTextFromResource(alarmType, resource, external, true)
                val lf = pickFont(alarmText, false)
                val dateStart = DateUtils.formatShortDateTimeSpaced(Date(startTime!!.time.time + lowerCount * interval * 60000L))
                val phrase = Paragraph(); phrase.add(Chunk(resource.lessOrEqual, chineseBlueFont)); phrase.add(Chunk(ValueFormatter.formatHumidity(lowerLimit) + humidityUnit + resource.extMarker, lf))
                cells.add(PdfPCell(phrase).apply { setBorder(Rectangle.NO_BORDER) })
                cells.addAll(listOf(PdfPCell(Paragraph(lowerIdx.toString(), lf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(dateStart, lf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(DateUtils.formatDurationClock(lowerIdx * interval, resource), lf)).apply { setBorder(Rectangle.NO_BORDER) },
                    PdfPCell(Paragraph(alarmText, lf)).apply { setBorder(Rectangle.NO_BORDER) }))
            }
        }
        return cells
    }

    /**
     * Fills the external statistics slots of the StatisticsDoc used by addStatsSection.
     * Temperature slots are set only when the container has temperature values and humidity slots
     * only when it has humidity values. setDetailed records whether either external flag is on.
     */
    private fun fillExternalStats(external: LabelSetting.LabelSettingBleExternal, data: StatisticsDoc, resource: ReportStrings.DefaultReportStrings) {
        val container = (external.thValues as ThValues.ThValuesExternal).getExtContainer(tempValues)
        val createTime = external.createTime!!.time
        val allAmount = container!!.valueList
        data.setDetailed(external.isExternalAlarm || external.isExternalPowered)

        if (container!!.hasTemperatureValues()) {
            // The returned pairs carry the reading index in type and the value in temp; a null
            // temp prints as 0 while its time is still derived from the index.
            val maxPair = TemperatureConverter.maxValue(allAmount, true)
            val minPair = TemperatureConverter.minValue(allAmount, true)
            val maxIndex = maxPair.type
            val minIndex = minPair.type
            val allValue = container!!.temperatureValues!!
            val avgTempStr = ValueFormatter.formatTemperature(THDecoder.getInstance().average(allValue))
            // As for the internal MKT row, averageTemperature runs on the stored values and the
            // result is converted to the display scale.
            val avgTempAll = TemperatureConverter.convertToUnit(TemperatureConverter.averageTemperature(allValue), tempValues)
            val maxTempStr = ValueFormatter.formatTemperature(maxPair.temp ?: 0f) + tempUnit
            // Times are createTime plus index * interval minutes; for example, index 30 at 5
            // minutes is 150 minutes after the start.
            val maxTempTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + external.sampleInterval * maxIndex * 60000L))
            val minTempStr = ValueFormatter.formatTemperature(minPair.temp ?: 0f) + tempUnit
            val minTempTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + minIndex * external.sampleInterval * 60000L))

            data.setStartTime(resource.externalHighestTemp + maxTempStr + "  " + maxTempTime)
            data.setEndTime(resource.externalLowestTemp + minTempStr + "  " + minTempTime)
            data.setStartDate(resource.externalAverageTemp + avgTempStr + tempUnit)
            data.setDateTo(resource.externalMkt + ValueFormatter.formatTemperature(avgTempAll) + tempUnit)
        }

        if (container!!.hasHumidityValues) {
            // Humidity pairs carry the value in value; a null prints as 0.
            val maxPair = TemperatureConverter.maxValue(allAmount, false)
            val minPair = TemperatureConverter.minValue(allAmount, false)
            val maxIndex = maxPair.type
            val minIndex = minPair.type
            val allValue = container!!.humidityValues
            val avgHumStr = ValueFormatter.formatHumidity(THDecoder.getInstance().average(allValue))
            val maxHumStr = ValueFormatter.formatHumidity(maxPair.value ?: 0f) + humidityUnit
            val maxHumTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + external.sampleInterval * maxIndex * 60000L))
            val minHumStr = ValueFormatter.formatHumidity(minPair.value ?: 0f) + humidityUnit
            val minHumTime = DateUtils.formatShortDateTimeSpaced(Date(createTime.time + external.sampleInterval * minIndex * 60000L))

            data.setSignature(resource.externalHighestHumi + maxHumStr + " " + maxHumTime)
            data.setStamp(resource.externalLowestHumi + minHumStr + " " + minHumTime)
            data.setReference(resource.externalAverageHumi + avgHumStr + humidityUnit)
        }
    }

    /**
     * Produces the whole report at pdfPath, overwriting any existing file. file is the internal
     * chart image and file1 the external one, and either may be null. Sections are written in a
     * fixed order because each one appends to the document and footers are drawn on whatever page
     * is current.
     */
    fun generatePdf(pdfPath: String, file: File?, file1: File?) {
        try {
            try {
                // The writer must be attached before open. Margins are set to 24 points before
                // open, and every width and footer position in the class is computed from these
                // margins.
                val writer = PdfWriter.getInstance(document, FileOutputStream(pdfPath, false))
                document.setMargins(24f, 24f, 24f, 24f)
                document.open()
                addRecordImage(titleFont, context, resource, label)
                addSettingRow(alarmRedFont, resource, label)
                addSpacer(smallFont)
                addTopTables(labelFont, smallFont, resource, label)
                addStatsSection(labelFont, smallFont, resource, label)
                addSpacer(smallFont)
                addLimitsSection(labelFont, smallFont, resource, label)
                addSpacer(smallFont)
                addMarkPointsSection(labelFont, greenFont, resource, label)
                // Data-page count for the footers is taken from precisionValue rounded up by
                // pageRows; for example, 1250 with 600 per page gives 3.
                val lastAlarmIndex = label.setting?.thValues?.precisionValue ?: 0
                val pages = lastAlarmIndex / pageRows + if (lastAlarmIndex % pageRows > 0) 1 else 0

                // With external charts shown, page 1 is the summary and page 2 holds both charts,
                // so the total is pages + 2. Otherwise the internal chart goes on page 1 and the
                // total is pages + 1.
                if (externalAlarmFlag.value) {
                    val totalPages = pages + 2
                    // Page 1's footer is drawn before newPage so it lands on the summary page.
                    addFooter(writer, totalPages, 1, resource)
                    document.newPage()
                    addHeaderSection(normalFont, resource, label, formatLastRecordTime(label.setting))
                    addImagePair(file, file1, normalFont)
                    addFooter(writer, totalPages, 2, resource)
                } else {
                    addSpacer(normalFont)
                    addFullImage(file)
                    addFooter(writer, pages + 1, 1, resource)
                }

                // External-sensor labels use the external page builders, which may fall back to
                // the plain ones; other labels choose by sensor type directly.
                if (largeCapacity) {
                    if (tempSensor) {
                        addExternalTempPages(writer, normalFont, tinyFont, resource, label)
                    } else {
                        addExternalDualPages(writer, normalFont, tinyFont, resource, label)
                    }
                } else if (tempSensor) {
                    addTempOnlyPages(writer, normalFont, tinyFont, resource, label)
                } else {
                    addDualPages(writer, normalFont, tinyFont, resource, label)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        } finally {
            // Close errors are only printed, so a failure while closing never replaces an
            // exception thrown by the body.
            try {
                document.close()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    /**
     * These helpers receive the report explicitly; being inside the class's companion they can
     * reach its private fields and document.
     */
    companion object {
        /**
         * Adds a one-cell borderless caption row in smallFont directly to the report's document;
         * addImagePair uses it to label each chart.
         */
        private fun addLabelRow(report: LabelPdfReport, text: String) {
            val innerTable = PdfPTable(1)
            innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER)
            val paragraph = Paragraph("", report.smallFont)
            paragraph.add(Chunk(text, report.smallFont))
            val cell = PdfPCell(paragraph)
            cell.setBorder(Rectangle.NO_BORDER)
            innerTable.addCell(cell)
            report.document.add(innerTable)
        }

        /**
         * Adds one heading cell per data column, giving the date-time caption, the internal
         * temperature unit and then the external temperature and humidity units with the external
         * suffix. Both branches give that field order; the cell count must equal the table's
         * column count to fill one row.
         */
        private fun addTimeAxisRow(
            report: LabelPdfReport,
            resource: ReportStrings.DefaultReportStrings,
            font: Font,
            table: PdfPTable
        ) {
            val axisText = if (report.english) {
                resource.dateTime + "             " + report.tempUnit +
                        "     " + report.tempUnit + resource.extSuffix +
                        "  " + report.humidityUnit + resource.extSuffix
            } else {
                val spacer = "     ${report.tempUnit}${resource.extSuffix}  ${report.humidityUnit}${resource.extSuffix}"
                "${resource.dateTime}             ${report.tempUnit}$spacer"
            }
            for (i in 0 until report.columnCount) {
                val paragraph = Paragraph("", font)
                paragraph.add(Chunk(axisText))
                table.addCell(PdfPCell(paragraph))
            }
        }

        /**
         * Chooses a data-row font for external temperature-only pages. NO_ALARM gives black.
         * Otherwise any value at or above its high threshold gives red, else any value at or below
         * its low threshold gives blue, else black. A null external value drops its thresholds
         * from both checks. For example, internal 5 within 2 to 8 with external 9 against a high
         * of 8 gives red.
         */
        private fun pickTempFont(
            report: LabelPdfReport,
            highTemp: Float, extHigh: Float, extHighHum: Float,
            lowTemp: Float, extLow: Float, extLowHum: Float,
            value: Float, extTemp: Float?, extHum: Float?
        ): Font {
            if (report.noAlarm) return report.normalFont
            return when {
                extTemp != null && extHum != null -> {
                    when {
                        value >= highTemp || extTemp >= extHigh || extHum >= extHighHum -> report.highFont
                        value <= lowTemp || extTemp <= extLow || extHum <= extLowHum -> report.lowFont
                        else -> report.normalFont
                    }
                }
                extTemp != null -> {
                    when {
                        value >= highTemp || extTemp >= extHigh -> report.highFont
                        value <= lowTemp || extTemp <= extLow -> report.lowFont
                        else -> report.normalFont
                    }
                }
                extHum != null -> {
                    when {
                        value >= highTemp || extHum >= extHighHum -> report.highFont
                        value <= lowTemp || extHum <= extLowHum -> report.lowFont
                        else -> report.normalFont
                    }
                }
                else -> {
                    when {
                        value >= highTemp -> report.highFont
                        value <= lowTemp -> report.lowFont
                        else -> report.normalFont
                    }
                }
            }
        }

        /**
         * Same as addTimeAxisRow with an internal humidity caption after the temperature unit;
         * English and other languages differ only in the space counts between captions.
         */
        private fun addHumidityAxisRow(
            report: LabelPdfReport,
            resource: ReportStrings.DefaultReportStrings,
            font: Font,
            table: PdfPTable
        ) {
            val axisText = if (report.english) {
                resource.dateTime + "             " + report.tempUnit +
                        "     " + report.humidityUnit +
                        "     " + report.tempUnit + resource.extSuffix +
                        "    " + report.humidityUnit + resource.extSuffix
            } else {
                val spacer = "     " + report.tempUnit + resource.extSuffix +
                        "  " + report.humidityUnit + resource.extSuffix
                resource.dateTime + "             " + report.tempUnit +
                        "       " + report.humidityUnit + spacer
            }
            for (i in 0 until report.columnCount) {
                val paragraph = Paragraph("", font)
                paragraph.add(Chunk(axisText))
                table.addCell(PdfPCell(paragraph))
            }
        }

        /**
         * Like pickTempFont, but the internal humidity reading and its limits are always checked
         * along with the internal temperature, and external thresholds apply only for present
         * external values. High checks are evaluated first, so any high value makes the row red
         * even when another value is low.
         */
        private fun pickHumidityFont(
            report: LabelPdfReport,
            tempHighThreshold: Float, humHighThreshold: Float,
            extTempHigh: Float, extHumHigh: Float,
            tempLowThreshold: Float, humLowThreshold: Float,
            extTempLow: Float, extHumLow: Float,
            tempValue: Float, humValue: Float,
            extTemp: Float?, extHum: Float?
        ): Font {
            if (report.noAlarm) return report.normalFont
            return when {
                extTemp != null && extHum != null -> {
                    when {
                        tempValue >= tempHighThreshold || humValue >= humHighThreshold || extTemp >= extTempHigh || extHum >= extHumHigh -> report.highFont
                        tempValue <= tempLowThreshold || humValue <= humLowThreshold || extTemp <= extTempLow || extHum <= extHumLow -> report.lowFont
                        else -> report.normalFont
                    }
                }
                extTemp != null -> {
                    when {
                        tempValue >= tempHighThreshold || humValue >= humHighThreshold || extTemp >= extTempHigh -> report.highFont
                        tempValue <= tempLowThreshold || humValue <= humLowThreshold || extTemp <= extTempLow -> report.lowFont
                        else -> report.normalFont
                    }
                }
                extHum != null -> {
                    when {
                        tempValue >= tempHighThreshold || humValue >= humHighThreshold || extHum >= extHumHigh -> report.highFont
                        tempValue <= tempLowThreshold || humValue <= humLowThreshold || extHum <= extHumLow -> report.lowFont
                        else -> report.normalFont
                    }
                }
                else -> {
                    when {
                        tempValue >= tempHighThreshold || humValue >= humHighThreshold -> report.highFont
                        tempValue <= tempLowThreshold || humValue <= humLowThreshold -> report.lowFont
                        else -> report.normalFont
                    }
                }
            }
        }
    }
}
