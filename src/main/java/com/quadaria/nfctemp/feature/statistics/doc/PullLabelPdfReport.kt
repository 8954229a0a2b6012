package com.quadaria.nfctemp.feature.statistics.doc

import android.content.Context
import app.humidity.CheckResult
import app.label.data.LabelWarningEvaluator
import app.label.util.DateUtils
import app.label.util.FileUtils
import app.util2.Logger
import app.label.util.TemperatureConverter
import app.util.SettingsStore
import app.util2.ValueFormatter
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.ColumnText
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.draw.LineSeparator
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.platform.search.PullLabelDataBean
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * PDF report of a single pull label.
 *
 * Page composition:
 *   1. Status image + title + "report creation time ...".
 *   2. Tip line.
 *   3. Config table (left) + label-info table (right).
 *   4. Log statistics table.
 *   5. Alarm events summary table.
 *   6. Marked events list (signs).
 *   7. The curve image passed to [generate].
 *   8. Record pages: header "SN + report creation time", a 6-column grid
 *      (100 rows per column, 600 rows per page), red/blue/black by limits, humidity appended
 *      when humidity exists. Footer: recorder name + "page x/N".
 */
class PullLabelPdfReport(
    private val label: PullLabelDataBean,
    private val language: LabelSetting.Language,
    private val context: Context
) {

    /**
     * The unit is read once at construction; a later change to the setting does not affect this
     * instance.
     */
    private val tempUnit: ThValues.TempScale = SettingsStore.getInstance().temperatureUnit
    private val document = Document()
    private val resource: ReportStrings.DefaultReportStrings
    private val tempUnitSymbol: String
    private val baseFont: BaseFont
    private val titleFont: Font
    private val bodyFont: Font
    private val smallFont: Font
    private val redFont: Font
    private val blueFont: Font
    private val greenFont: Font
    private val headerFont: Font
    private val colorBodyFont: Font
    private val spacerFont: Font
    private val redChunkFont: Font
    private val blueChunkFont: Font
    private val blackChunkFont: Font

    init {
        // Language-aware label strings.
        resource = ReportStrings.forLanguage(language)
        tempUnitSymbol = SettingsStore.getInstance().getSymbolForType(tempUnit)

        // Chinese text needs the CJK font "STSong-Light"; other languages use the default font.
        if (language == LabelSetting.Language.CHINESE)
        {
            // The CJK font comes from iText's Asian font resources and is not embedded, so the PDF
            // viewer has to provide it. createFont throws if those resources are missing.
            baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED)
        }
        else
        {
            // The no-argument form gives Helvetica with Latin encoding, which cannot render
            // Chinese characters; that is why Chinese uses the branch above.
            baseFont = BaseFont.createFont()
        }
        titleFont = Font(baseFont, 25f, Font.BOLD)
        // English body text is bold; every other language uses normal weight.
        bodyFont = Font(baseFont, 8f, if (language == LabelSetting.Language.ENGLISH) Font.BOLD else Font.NORMAL)
        smallFont = Font(baseFont, 8f, Font.NORMAL)
        redFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.RED)
        blueFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.BLUE)
        greenFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.GREEN)
        headerFont = Font(baseFont, 10f, Font.NORMAL)
        colorBodyFont = Font(baseFont, 8f, Font.NORMAL, BaseColor.RED)
        spacerFont = Font(baseFont, 2f, Font.NORMAL)
        redChunkFont = Font(baseFont, 6f, Font.NORMAL, BaseColor.RED)
        blueChunkFont = Font(baseFont, 6f, Font.NORMAL, BaseColor.BLUE)
        blackChunkFont = Font(baseFont, 6f, Font.NORMAL, BaseColor.BLACK)
    }


    /** Chart image scaled to the content width, placed after the marked events. */
    private fun addImage(chartImage: File?) {
        // Without a chart file, nothing is added.
        chartImage ?: return
        val image = Image.getInstance(chartImage.path)
        val width = document.pageSize.width - document.leftMargin() - document.rightMargin()
        // Scales the image to the content width at a 580:290 (2:1) ratio. On iText's default A4
        // page (595 pt wide) with 24 pt margins, the width is 547 and the height is 273.5.
        image.scaleAbsolute(width, width / 580 * 290)
        document.add(image)
    }

    /** Fixed tip line placed under the status header. */
    private fun addTextBlock(font: Font, resource: ReportStrings.DefaultReportStrings) {
        val homeText = resource.noteUtc8
        val table = PdfPTable(1)
        table.defaultCell.setBorder(Rectangle.NO_BORDER)
        val cell = PdfPCell(Paragraph(homeText, font))
        cell.border = Rectangle.NO_BORDER
        table.addCell(cell)
        document.add(table)
    }

    /**
     * Footer: a rule above the bottom margin, the recorder name at the bottom left and
     * "page x/N" at the right, drawn on the direct content layer.
     */
    private fun drawFooter(
        writer: PdfWriter,
        pagesCountall: Int,
        pagesCurCount: Int,
        resource: ReportStrings.DefaultReportStrings
    ) {
        val cb = writer.directContent
        // Line position
        cb.moveTo(document.left() + document.leftMargin() * 2, document.bottomMargin() * 2)
        cb.lineTo(
            document.right() - document.rightMargin() * 2,
            document.bottomMargin() * 2
        )
        cb.stroke()

        val leftString = resource.tempRecorder
        val rightString = resource.page + pagesCurCount + "/" + pagesCountall
        val contentByte = writer.directContent

        // bottom left.
        var phrase = Paragraph(Chunk(leftString))
        ColumnText.showTextAligned(
            contentByte, Element.ALIGN_LEFT, phrase,
            document.left() + document.leftMargin() * 2, document.bottom() + 10f, 0f
        )
        // Lower right corner.
        phrase = Paragraph(Chunk(rightString))
        ColumnText.showTextAligned(
            contentByte, Element.ALIGN_CENTER, phrase,
            document.right() - document.rightMargin() - ColumnText.getWidth(phrase), document.bottom() + 10f, 0f
        )
    }

    /**
     * Header used by every record page: "SN XXXX" and a second line
     * "report creation time ...", then a standard spacer.
     */
    private fun addHeader(
        font: Font,
        resource: ReportStrings.DefaultReportStrings,
        labelId: String,
        creationTime: Date
    ) {
        // The trailing "\n" puts the creation time on a second line inside the same cell.
        val serialNumberText = resource.serialNumberLabel + " " + labelId + "\n"
        val createDateText = resource.reportCreationTimeLabel + DateUtils.formatShortDateTimeSpaced(creationTime)

        val table = PdfPTable(1)
        table.defaultCell.setBorder(Rectangle.NO_BORDER)
        val paragraph = Paragraph("", smallFont)
        paragraph.add(Chunk(serialNumberText, smallFont))
        paragraph.add(Chunk(createDateText, smallFont))
        val cell = PdfPCell(paragraph)
        cell.border = Rectangle.NO_BORDER
        table.addCell(cell)
        document.add(table)
        // Line spacing.
        this.addSpacer(font)
        // table.
        val table1 = PdfPTable(1)
        document.add(table1)
    }

    /**
     * Status row at the top of the report: image matching the alarm state + title +
     * a "report creation time ..." line.
     */
    private fun addStatusHeader(font: Font, context: Context, resource: ReportStrings.DefaultReportStrings, labelData: PullLabelDataBean) {
        // This when is used as an expression without an else branch, so every CheckResult value
        // needs an image name here.
        val fileName = when (LabelWarningEvaluator.evaluateWarning(labelData))
        {
            CheckResult.EMPTY -> "ic_pdf_no_record.png" // No records.
            CheckResult.EXCEPTION -> "ic_pdf_warning.png" // exception
            CheckResult.NORMAL -> "ic_pdf_normal.png" // normal condition.
        }
        // The asset must exist under this name; Image.getInstance needs valid image bytes.
        val bytes = FileUtils.readAssetBytes(context, fileName)
        val image = Image.getInstance(bytes)

        // table.
        val tableTitle = PdfPTable(2)

        // Title and creation time.
        val paragraph = Paragraph("")
        paragraph.add(Chunk(resource.title + "\n\n", font))
        // The summary uses the time it is drawn, while record pages share one Date() taken when
        // their method starts, so the two times can differ slightly.
        val createDateText = resource.reportCreationTime + DateUtils.formatShortDateTimeSpaced(Date())
        paragraph.add(Chunk(createDateText, headerFont))

        // Add to table.
        val cellTitle = PdfPCell(paragraph)
        cellTitle.verticalAlignment = 0
        cellTitle.horizontalAlignment = Element.ALIGN_LEFT
        cellTitle.border = Rectangle.NO_BORDER

        // The 15/85 ratio gives the status image a narrow left column and the title the rest.
        tableTitle.setWidths(intArrayOf(15, 85))
        tableTitle.defaultCell.setBorder(Rectangle.NO_BORDER)
        tableTitle.addCell(image)
        tableTitle.addCell(cellTitle)
        document.add(tableTitle)
    }

    fun addSpacer(font: Font) {
        // A 6 pt leading paragraph containing a single space creates a small vertical gap.
        document.add(Paragraph(6f, " ", font))
    }

    /**
     * Config table: caption with an underline, then the settings in two columns
     * (start mode, alarm type, delays, stop mode, limits, log interval, humidity limits).
     */
    fun buildConfigTable(
        fontTitle: Font,
        fontBody: Font,
        resource: ReportStrings.DefaultReportStrings,
        dataBean: PullLabelDataBean
    ): PdfPTable {
        val tableCaption = resource.deviceConfiguration
        val table = PdfPTable(1)
        table.defaultCell.border = Rectangle.NO_BORDER

        val paragraphCaption = Paragraph(tableCaption, fontTitle)
        val cellCaption = PdfPCell(paragraphCaption)
        cellCaption.border = Rectangle.NO_BORDER
        cellCaption.borderWidthBottom = 0.5f
        table.addCell(cellCaption)
        val cols = ArrayList<String>()
        var startMethod = ""
        // A null or unknown start method leaves the text empty after the label.
        val startWay = dataBean.confSet?.startMethod
        if (startWay == LabelSetting.StartMode.BUTTON.toString())
        {
            startMethod = resource.keyStartMode
        } else if (startWay == LabelSetting.StartMode.DELAY.toString())
        {
            startMethod = resource.softStartMode
        }
        cols.add(resource.startMode + startMethod)
        // A null confSet turns into the string "null" here, which matches no alarm type and gives
        // an empty value.
        val alarmType: String = if (dataBean.confSet?.warningType.toString() == LabelSetting.AlarmType.SINGLE.toString())
        {
            resource.single
        } else if (dataBean.confSet?.warningType.toString() == LabelSetting.AlarmType.ACCUMULATE.toString())
        {
            resource.continuous
        } else
        {
            ""
        }
        cols.add(resource.alarmType + alarmType)
        // A missing config shows a 0-minute delay instead of dropping the line.
        cols.add(resource.recordDelay + (dataBean.confSet?.startDelay ?: 0) + resource.minute)
        cols.add(resource.alarmDelay + (dataBean.confSet?.warningDelay ?: 0) + resource.minute)

        var stopText = ""
        if (dataBean.confSet?.stopMethod.toString() == LabelSetting.TriggerMode.SOFT.toString())
        {
            stopText = resource.abnormalConditions
        }
        else if (dataBean.confSet?.stopMethod.toString() == LabelSetting.TriggerMode.BUTTON.toString())
        {
            stopText = resource.ready
        }

        cols.add(resource.currentState + stopText)


        // The log interval defaults to 1 minute when there is no config.
        val logTime = dataBean.confSet?.frequency ?: 1
        val cycleTime = dataBean.labelMSG?.cycleTime ?: 0

        val timeString = DateUtils.formatDurationUnit(cycleTime, resource)
        // The limit shows 0 when there is no config; otherwise it is in the display unit.
        val highLimit: Number = dataBean.confSet?.let {
            TemperatureConverter.convertToUnit(it.temUpLimit, tempUnit)
        } ?: 0
        cols.add(resource.highAlarmLevel + highLimit + tempUnitSymbol)
        // The log interval line is added only when cycleTime is positive, so the cell count can be
        // odd.
        if (cycleTime > 0)
        {
            cols.add(
                resource.logInterval + logTime + resource.minute + "/" + timeString
            )
        }

        val lowLimit: Number = dataBean.confSet?.let {
            TemperatureConverter.convertToUnit(it.temLowLimit, tempUnit)
        } ?: 0
        cols.add(resource.lowAlarmLevel + lowLimit + tempUnitSymbol)
        // Humidity limits, only when humidity data exists.
        val percent = SettingsStore.getInstance().percentSign
        // Humidity limit lines are shown only when humidity readings exist.
        if (dataBean.hums != null && dataBean.hums!!.isNotEmpty())
        {
            cols.add(resource.humHighAlarmLevel + (dataBean.confSet?.humUpLimit ?: 0) + percent)
            cols.add(resource.humLowAlarmLevel + (dataBean.confSet?.humLowLimit ?: 0) + percent)
        }

        // table information column
        val tableCols = PdfPTable(2)
        tableCols.defaultCell.border = Rectangle.NO_BORDER
        // add data
        for (i in cols.indices)
        {
            val cell = PdfPCell(Paragraph(cols[i], fontBody))
            cell.border = Rectangle.NO_BORDER
            tableCols.addCell(cell)
        }
        // Pad an odd count with an empty cell.
        if (cols.size % 2 == 1)
        {
            val cell = PdfPCell(Paragraph("", fontBody))
            cell.border = Rectangle.NO_BORDER
            tableCols.addCell(cell)
        }

        table.addCell(tableCols)
        return table
    }

    /**
     * Label information table — Title row (bold underline), data row (normal font).
     */
    fun buildLabelInfoTable(
        fontTitle: Font,
        fontBody: Font,
        resource: ReportStrings.DefaultReportStrings,
        label: PullLabelDataBean
    ): PdfPTable {

        val tableCaption = resource.deviceInformation
        val table = PdfPTable(1)
        table.defaultCell.border = Rectangle.NO_BORDER
        // -- Title -----------------------------------------------------------
        val paragraphCaption = Paragraph(tableCaption, fontTitle)
        val cellCaption = PdfPCell(paragraphCaption)
        cellCaption.border = Rectangle.NO_BORDER
        cellCaption.borderWidthBottom = 0.5f
        table.addCell(cellCaption)

        // -- data-------------------------------------------------------
        val sensorString =   if (label.hums != null && label.hums!!.isNotEmpty()) resource.temperatureHumidity
        else resource.temperature
        val cols = ArrayList<String>()

        // Label information
        cols.add(resource.serialNumber + (label.confSet?.labelId ?: ""))
        cols.add(resource.productionCode + (label.recordMSG?.hardwareVersion ?: ""))
        cols.add(resource.sensorType + sensorString)
        // stand-in
        cols.add("")
        //Table
        val tableCols = PdfPTable(1)
        tableCols.defaultCell.border = Rectangle.NO_BORDER
        // add data
        for (str in cols)
        {
            val cell = PdfPCell(Paragraph(str, fontBody))
            cell.border = Rectangle.NO_BORDER
            tableCols.addCell(cell)
        }
        table.addCell(tableCols)
        return table
    }

    /**
     * Configuration and label information tables nested side by side (70/30) in a parent table.
     */
    fun addConfigAndInfo(
        fontTitle: Font,
        fontBody: Font,
        resource: ReportStrings.DefaultReportStrings,
        label: PullLabelDataBean
    ) {
        // The outer layer is two columns of tables.
        val table = PdfPTable(2)
        // The config table gets 70 % of the width and the label info table 30 %.
        table.setWidths(intArrayOf(70, 30))
        table.defaultCell.border = Rectangle.NO_BORDER
        // Left side is the configuration information table.
        val paragraphCell1 = buildConfigTable(fontTitle, fontBody, resource, label)
        table.addCell(paragraphCell1)
        // Right side is the label information table.
        val paragraphCell2 = buildLabelInfoTable(fontTitle, fontBody, resource, label)
        table.addCell(paragraphCell2)
        document.add(table)
    }

    /**
     * Marked events: caption + separator, then one "time  temperature[  humidity]" line per sign.
     * Stops after the separator if there are no signs.
     */
    fun addSignsTable(
        fontTitle: Font,
        fontBody: Font,
        resource: ReportStrings.DefaultReportStrings,
        dataBean: PullLabelDataBean
    ) {
        val tableCaption = resource.markedEvents
        val table = PdfPTable(1)
        table.defaultCell.border = Rectangle.NO_BORDER

        // -- Title -----------------------------------------------------------
        val paragraphCaption = Paragraph(tableCaption, fontTitle)
        val cellCaption = PdfPCell(paragraphCaption)
        cellCaption.border = Rectangle.NO_BORDER
        table.addCell(cellCaption)
        document.add(table)
        // line.
        addSeparator(document)

        // data---------------------------------------------------------------
        val list = dataBean.signs ?: return
        for (point in list) Logger.debug("point= $point")
        // Temperature only (no humidity data)?
        val temperatureState = !(dataBean.hums != null && dataBean.hums!!.isNotEmpty())
        // Temperature conversion.
        val temps = dataBean.temps?.let { TemperatureConverter.toDisplayTemps(it, tempUnit) }

        val cols = ArrayList<Chunk>()
        // No sign lines are written when temps is null, even though the lines themselves only use
        // the sign's own values.
        if (list.isNotEmpty() && temps != null)
        {
            // Temperature status
            if (temperatureState)
            {
                for (point in list)
                {
                    val dateText = if (point.time != null)
                        DateUtils.formatShortDateTimeSpaced(Date(point.time!!)) ?: ""
                    else ""
                    val tp = if (point.temp != null)
                        ValueFormatter.formatTemperature(TemperatureConverter.convertToUnit(point.temp!!, tempUnit)) + tempUnitSymbol else ""
                    cols.add(Chunk("$dateText  $tp" + "\n"))
                }
            } else
            {
                // Temperature and humidity state
                val percent = SettingsStore.getInstance().percentSign
                for (point in list)
                {
                    val dateText = if (point.time != null)
                        DateUtils.formatShortDateTimeSpaced(Date(point.time!!)) ?: ""
                    else ""
                    val hp: String = if (point.hum != null)
                    {
                        val hd = point.hum!!.toInt()
                        // Humidity is truncated to an integer; negative values are left blank.
                        if (hd < 0) "" else hd.toString() + percent
                    } else
                    {
                        ""
                    }
                    val tp = if (point.temp != null)
                        ValueFormatter.formatTemperature(TemperatureConverter.convertToUnit(point.temp!!, tempUnit)) + tempUnitSymbol else ""
                    cols.add(Chunk("$dateText  $tp  $hp" + "\n"))
                }
            }
        }

        val table2 = PdfPTable(2)
        table2.defaultCell.border = Rectangle.NO_BORDER

        //Paragraphs
        val p1 = Paragraph("", fontBody)
        val p2 = Paragraph("", fontBody)

        //The first 5 lines go to the left cell, the rest to the right cell.
        for (i in cols.indices)
        {
            if (i < 5) p1.add(cols[i])
            else p2.add(cols[i])
        }
        val cc1 = PdfPCell(p1)
        cc1.border = Rectangle.NO_BORDER
        val cc2 = PdfPCell(p2)
        cc2.border = Rectangle.NO_BORDER
        table2.addCell(cc1)
        table2.addCell(cc2)

        document.add(table2)
    }

    /**
     * Statistics table: caption + separator, then highest/lowest/average temperature with
     * their times, start/end times, data point counts, total duration, marked event count and,
     * with humidity data, highest/lowest/average humidity.
     */
    fun addStatisticsTable(
        fontTitle: Font,
        fontBody: Font,
        resource: ReportStrings.DefaultReportStrings,
        dataBean: PullLabelDataBean
    ) {
        /*-------------------1.Title------------------------------------*/
        val tableCaption = resource.summary
        val table = PdfPTable(1)
        table.defaultCell.border = Rectangle.NO_BORDER
        val paragraphCaption = Paragraph(tableCaption, fontTitle)
        val cellCaption = PdfPCell(paragraphCaption)
        cellCaption.border = Rectangle.NO_BORDER
        table.addCell(cellCaption)
        document.add(table)
        /*-------------------2.Caption separation line-----------------------------*/
        addSeparator(document)
        /*-------------------3. data-------------------------------------*/
        val cols = ArrayList<String>()
        val temps = dataBean.temps?.let { TemperatureConverter.toDisplayTemps(it, tempUnit) }
        val temperatureState = !(dataBean.hums != null && dataBean.hums!!.isNotEmpty())
        /*---------------[Temperature information]-------------*/
        val startDate = dataBean.recordMSG?.startDate
        // Start time is the first record time minus the start delay. For example, a 30-minute
        // delay moves it 1,800,000 ms earlier.
        val realStartTime = startDate?.let { rs ->
            rs - (dataBean.confSet?.startDelay ?: 0) * 60_000L
        }
        val stopTime = dataBean.recordMSG?.endDate
        val rateOfTemp = dataBean.confSet?.frequency ?: 1
        val borderHigh = dataBean.confSet?.let { TemperatureConverter.convertToUnit(it.temUpLimit, tempUnit) }
        val borderLow = dataBean.confSet?.let { TemperatureConverter.convertToUnit(it.temLowLimit, tempUnit) }
        // If any input is missing, only the labels are listed, with no values, and the humidity
        // lines are skipped.
        if (temps == null || temps.isEmpty() || startDate == null || realStartTime == null || stopTime == null)
        {
            cols.add(resource.highestTemp) // Highest temperature
            cols.add(resource.startTime) // start time
            cols.add(resource.lowestTemp) // Lowest temperature
            cols.add(resource.stopTime) // end time
            cols.add(resource.averageTemp) // average temperature
            cols.add(resource.firstLogTime) // First recorded time
            cols.add(resource.mkt)
            cols.add(resource.lastLogTime) //end time
            cols.add(resource.readingsWithinRange) //Normal data points
            cols.add(resource.durationAboveRange) // High temperature duration
            cols.add(resource.readingsOutsideRange) // Exception data points
            cols.add(resource.durationBelowRange) // Low temperature duration
            cols.add(resource.dataPoints) // Total data points
            cols.add(resource.elapsedTime) //Total duration
            cols.add(resource.markedEventsLabel) // Marked events
        } else
        {
            val indexHigh = THDecoder.getInstance().maxPosition(temps, 0, temps.size)
            val indexLow = THDecoder.getInstance().minPosition(temps, 0, temps.size)
            /*------------------------[Temperature statistics]-------------------------------*/
            val tempHigh = if (temps.isNotEmpty()) temps[indexHigh] else 0f
            // The time of an extreme value is startDate + index × frequency minutes. For example,
            // index 10 at frequency 5 is 50 minutes after startDate.
            val timeHigh: Long = startDate + indexHigh * rateOfTemp * 60_000L
            val stringHigh = DateUtils.formatShortDateTimeSpaced(Date(timeHigh))
            val tempLow = if (temps.isNotEmpty()) temps[indexLow] else 0f
            val timeLow = startDate + indexLow * rateOfTemp * 60_000L
            val stringLow = DateUtils.formatShortDateTimeSpaced(Date(timeLow))
            val tempAvg = THDecoder.getInstance().average(temps)
            val tempMkt = TemperatureConverter.averageTemperature(temps)
            //start time (record start minus start delay)
            val stringStart = DateUtils.formatShortDateTimeSpaced(Date(realStartTime))
            //first record time
            val stringFirstLog = DateUtils.formatShortDateTimeSpaced(Date(startDate))
            //end time
            val stringEnd = DateUtils.formatShortDateTimeSpaced(Date(stopTime))
            /*-------------------------------Report data information------------------.*/
            cols.add(resource.highestTemp + ValueFormatter.formatTemperature(tempHigh) + "$tempUnitSymbol" + "  " + "$stringHigh") //Highest temperature
            cols.add(resource.startTime + stringStart) // start time
            cols.add(resource.lowestTemp + ValueFormatter.formatTemperature(tempLow) + "$tempUnitSymbol" + "  " + "$stringLow") //Lowest temperature
            cols.add(resource.stopTime + stringEnd) // end time
            cols.add(resource.averageTemp + ValueFormatter.formatTemperature(tempAvg) + "$tempUnitSymbol") //average temperature
            cols.add(resource.firstLogTime + stringFirstLog) // First record time
            cols.add(resource.mkt + ValueFormatter.formatTemperature(tempMkt) + "$tempUnitSymbol")
            cols.add(resource.lastLogTime + stringEnd) //end time
            //Total duration
            val tempsAmount = temps.size
            // The duration is (readings − 1) × frequency, the span from the first to the last
            // reading. For example, 289 readings at 5 give 1440. A single reading or none gives 0.
            val totalSeconds = (if (tempsAmount <= 1) 0 else tempsAmount - 1) * rateOfTemp
            val timeToString = DateUtils.formatDurationClock(totalSeconds, resource)
            Logger.debug("recordTimeString= $timeToString")

            //Readings over / under the limits
            val decodeH = if (borderHigh != null) THDecoder.getInstance().overLimitFCount(
                temps, 0, borderHigh
            ) else null
            val decodeL = if (borderLow != null) THDecoder.getInstance().underLimitFCount(
                temps, 0, borderLow
            ) else null

            // Element [1] of the decoder result is used as the count of readings beyond the limit.
            // Without a config, the count is 0.
            val overHCounts = if (decodeH == null) 0 else decodeH[1].toInt()
            val overLCounts = if (decodeL == null) 0 else decodeL[1].toInt()

            if (decodeH != null && (decodeH[0] != 0f || !(decodeH[1] >= 1f))) {
                val timeH = decodeH[1]
            }
            if (decodeL != null && (decodeL[0] != 0f || !(decodeL[1] >= 1f))) {
                val timeL = decodeL[1]
            }

            // In-range count = total − over − under. For example, 100 readings with 7 over and 3
            // under give 90.
            cols.add(resource.readingsWithinRange + (tempsAmount - overHCounts - overLCounts)) //Normal data points
            cols.add(resource.readingsOutsideRange + (overHCounts + overLCounts)) // Exception data points
            cols.add(resource.dataPoints + tempsAmount) // data points
            cols.add(resource.elapsedTime + timeToString) //Total duration
            cols.add(resource.markedEventsLabel + (dataBean.signs?.size ?: 0)) // Marked events

            /*------------------------[Humidity information]-------------------------------*/
            val percent = SettingsStore.getInstance().percentSign
            if (!temperatureState)
            {
                val humData = dataBean.hums
                if (humData != null)
                {
                    val humIndexHigh = THDecoder.getInstance().maxPosition(humData, 0, humData.size)
                    val humIndexLow = THDecoder.getInstance().minPosition(humData, 0, humData.size)
                    val humAvg = THDecoder.getInstance().average(humData)
                    //Humidity statistics
                    val humHigh = if (humData.isNotEmpty()) humData[humIndexHigh] else 0f
                    // Humidity times use the same reading interval as temperature. For example,
                    // index 10 at frequency 5 is 50 minutes after startDate.
                    val timeHumH: Long = startDate + humIndexHigh * rateOfTemp * 60_000L
                    val stringHumH = DateUtils.formatShortDateTimeSpaced(Date(timeHumH))
                    //Low humidity
                    val humLow = if (humData.isNotEmpty()) humData[humIndexLow] else 0f
                    val timeHumL = startDate + rateOfTemp * humIndexLow * 60_000L
                    val stringHumL = DateUtils.formatShortDateTimeSpaced(Date(timeHumL))
                    //Report data information
                    cols.add(resource.highestHumi + ValueFormatter.formatHumidity(humHigh) + "$percent" + "  " + "$stringHumH")
                    cols.add(resource.lowestHumi + ValueFormatter.formatHumidity(humLow) + "$percent" + "  " + "$stringHumL")
                    cols.add(resource.averageHumi + ValueFormatter.formatHumidity(humAvg) + "$percent") //Average humidity
                }
            }
        }
        /*---------------[Fill the table]-------------*/
        val tableStatistics = PdfPTable(2)
        tableStatistics.defaultCell.border = Rectangle.NO_BORDER
        // Equal weights split the table into two equal columns.
        tableStatistics.setWidths(intArrayOf(33, 33))
        for (i in cols.indices)
        {
            // Colors depend on position: index 0 (highest temperature) is red and index 2 (lowest)
            // is blue. Reordering cols changes which entries are colored.
            val font = when (i)
            {
                0 -> redFont
                2 -> blueFont
                else -> fontBody
            }
            val cell = PdfPCell(Paragraph(cols[i], font))
            cell.border = Rectangle.NO_BORDER
            tableStatistics.addCell(cell)
        }
        // Pad an odd count with an empty cell.
        if (cols.size % 2 > 0)
        {
            val cell = PdfPCell(Paragraph(" ", fontBody))
            cell.border = Rectangle.NO_BORDER
            tableStatistics.addCell(cell)
        }
        document.add(tableStatistics)
    }


    /**
     *Alarm Events Summary
     * caption+split line+header
     * Alarm zone, total events, first trigger, total time, alarm status
     */
    fun addWarningTable(
        fontTitle: Font,
        fontBody: Font,
        resource: ReportStrings.DefaultReportStrings,
        dataBean: PullLabelDataBean
    ) {
        /*-------------------1.Title ------------------------------------*/
        val tableCaption = resource.alarmEventsSummary
        val titles = PdfPTable(1)
        titles.defaultCell.border = Rectangle.NO_BORDER

        //Title---------------------------------------------------------
        val paragraphCaption = Paragraph(tableCaption, fontTitle)
        val cellCaption = PdfPCell(paragraphCaption)
        cellCaption.border = Rectangle.NO_BORDER
        titles.addCell(cellCaption)
        document.add(titles)
        /*-------------------2.Caption separation line-----------------------------*/
        addSeparator(document)
        /*-------------------3.-----------------------------------------*/
        val tableCols = PdfPTable(5)
        // Five equal weights; every data row below must add exactly five cells to fill a row.
        tableCols.setWidths(intArrayOf(33, 33, 33, 33, 33))

        //Header row
        val list = ArrayList<String>()
        list.add(resource.alarmZones) // Alarm zone
        list.add(resource.totalEvents) /// Total events
        list.add(resource.firstActivated) // first trigger
        list.add(resource.totalTime) // Total time
        list.add(resource.alarmStatus) // Alarm status

        for (str in list)
        {
            val cell = PdfPCell(Paragraph(str, fontBody))
            cell.border = Rectangle.NO_BORDER
            tableCols.addCell(cell)
        }
        /*----------------------- data-------------------------------------*/
        val realStartTime = dataBean.recordMSG?.startDate
        val rateOfTemp = dataBean.confSet?.frequency ?: 1
        val borderHigh = dataBean.confSet?.temUpLimit
        val borderLow = dataBean.confSet?.temLowLimit
        val settings = dataBean.confSet
        // Without temps, a start date, both limits and a config, only the header row is added.
        if (dataBean.temps != null && dataBean.temps!!.isNotEmpty() && realStartTime != null &&
            borderHigh != null && borderLow != null && settings != null
        )
        {
            val temps = dataBean.temps
            if (temps != null)
            {
                // Raw, unconverted temps are compared with raw limits here, so both stay in the
                // stored unit.
                val decodeH = THDecoder.getInstance().overLimitFCount(temps, 0, borderHigh)
                val decodeL = THDecoder.getInstance().underLimitFCount(temps, 0, borderLow)
                /*-----------------High temperature information-----------*/
                val totalEventH = decodeH[0].toLong()
                val warningCountH = decodeH[1].toInt()
                //High temperature alarm time
                val warningTimeH = if (totalEventH == 0L && decodeH[1] >= 1f) warningCountH - 1 else warningCountH
                //High temperature trigger time
                val startTimeH = if (warningCountH != 0) {
                    // First trigger = recordMSG.startDate + element [0] × rate minutes. The start
                    // delay is not subtracted, which matches the record-page times.
                    val startTime = realStartTime + totalEventH * rateOfTemp * 60_000L
                    DateUtils.formatShortDateTimeSpaced(Date(startTime))
                } else {
                    ""
                }
                //Total time of high temperature
                val totalTimeH = warningTimeH * rateOfTemp

                /*-----------------Low temperature information-----------*/
                val totalEventL = decodeL[0].toLong()
                val warningCountL = decodeL[1].toInt()
                //Total alarm time of low temperature
                val warningTimeL = if (totalEventL == 0L && decodeL[1] >= 1f) warningCountL - 1 else warningCountL
                //Low temperature trigger time
                val startTimeL = if (warningCountL != 0) {
                    val startTime = realStartTime + totalEventL * rateOfTemp * 60_000L
                    DateUtils.formatShortDateTimeSpaced(Date(startTime))
                } else {
                    ""
                }
                //Total time of low temperature
                val totalTimeL = warningTimeL * rateOfTemp
                // A row is added only when at least one reading is over the limit, and it is
                // always five cells wide.
                if (warningCountH > 0)
                {
                    //Add high temperature information to the table
                    val list1 = ArrayList<String>() //Data collection
                    list1.add(resource.greaterOrEqual) // Alarm zone
                    list1.add(warningCountH.toString()) // Number of times
                    list1.add(startTimeH) // First trigger
                    list1.add(DateUtils.formatDurationClock(totalTimeH, resource)) //Total time
                    // Any warningType other than the SINGLE name, including null, selects the
                    // accumulate threshold.
                    val hproject = if (settings.warningType == LabelSetting.AlarmType.SINGLE.toString()) {
                        ThresholdType.SERIAL_TEMP_UP_LIMIT
                    } else {
                        ThresholdType.ACCUMULATE_TEMP_UP_LIMIT
                    }
                    list1.add(LabelWarningEvaluator.getWarningText(hproject, resource, dataBean)) //Alarm status
                    for (str in list1)
                    {
                        val cell = PdfPCell(Paragraph(str, redFont))
                        cell.border = Rectangle.NO_BORDER
                        tableCols.addCell(cell)
                    }
                }
                if (warningCountL > 0)
                {
                    //Add low temperature information to the table
                    val list1 = ArrayList<String>() //data
                    list1.add(resource.lessOrEqual) // Alarm zone
                    list1.add(warningCountL.toString()) // number of times
                    list1.add(startTimeL) // First trigger
                    list1.add(DateUtils.formatDurationClock(totalTimeL, resource)) //total time

                    val lproject = if (settings.warningType == LabelSetting.AlarmType.SINGLE.toString()) {
                        ThresholdType.SERIAL_TEMP_LOW_LIMIT
                    } else {
                        ThresholdType.ACCUMULATE_TEMP_LOW_LIMIT
                    }

                    list1.add(LabelWarningEvaluator.getWarningText(lproject, resource, dataBean)) //Alarm status

                    for (str in list1)
                    {
                        val cell = PdfPCell(Paragraph(str, blueFont))
                        cell.border = Rectangle.NO_BORDER
                        tableCols.addCell(cell)
                    }
                }
            }

            /*-------------------------[Humidity]-----------------------------------------*/
            val humData = dataBean.hums
            // The limits are converted to Float to match the decoder's float comparisons. This
            // block runs whenever hums is non-null.
            val humadityH = dataBean.confSet?.let { it.humUpLimit.toFloat() }
            val humadityL = dataBean.confSet?.let { it.humLowLimit.toFloat() }

            if (humadityH != null && humadityL != null && humData != null)
            {
                val decodeH = THDecoder.getInstance().overLimitFCount(humData, 0, humadityH)
                val decodeL = THDecoder.getInstance().underLimitFCount(humData, 0, humadityL)

                /*-----------------High humidity information-----------*/
                val totalEventH = decodeH[0].toLong()
                val warningCountTotalH = decodeH[1].toInt()
                //High humidity alarm time
                val s0 = if (totalEventH == 0L && decodeH[1] >= 1f) warningCountTotalH - 1 else warningCountTotalH
                //High humidity trigger time
                val startTimeH = if (warningCountTotalH != 0) {
                    val startTime = realStartTime + totalEventH * rateOfTemp * 60_000L
                    DateUtils.formatShortDateTimeSpaced(Date(startTime))
                } else {
                    ""
                }
                //Total time of high humidity
                val totalTimeH = s0 * rateOfTemp

                /*-----------------Low humidity information-----------*/
                val totalEventL = decodeL[0].toLong()
                val warningCountTotalL = decodeL[1].toInt()
                //Low humidity alarm time
                val s0l = if (totalEventL == 0L && decodeL[1] >= 1f) warningCountTotalL - 1 else warningCountTotalL
                //Low humidity trigger time
                val startTimeL: String = if (warningCountTotalL != 0)
                {
                    val startTime = totalEventL * rateOfTemp * 60_000L + realStartTime
                    DateUtils.formatShortDateTimeSpaced(Date(startTime))
                } else
                {
                    ""
                }
                //Total time of low humidity
                val totalTimeL = s0l * rateOfTemp


                if (warningCountTotalH > 0)
                {
                    //Add high humidity information to the table
                    val list1 = ArrayList<String>() //data
                    list1.add(resource.highHumidity) // High humidity
                    list1.add(warningCountTotalH.toString()) // number of times
                    list1.add(startTimeH) // First trigger
                    list1.add(DateUtils.formatDurationClock(totalTimeH, resource)) //total time

                    val hproject = if (settings.warningType == LabelSetting.AlarmType.SINGLE.toString()) {
                        ThresholdType.SERIAL_HUM_UP_LIMIT
                    } else {
                        ThresholdType.ACCUMULATE_HUM_UP_LIMIT
                    }

                    list1.add(LabelWarningEvaluator.getWarningText(hproject, resource, dataBean)) //Alarm status

                    for (str in list1)
                    {
                        val cell = PdfPCell(Paragraph(str, redFont))
                        cell.border = Rectangle.NO_BORDER
                        tableCols.addCell(cell)
                    }
                }

                if (warningCountTotalL > 0)
                {
                    //Add low humidity information to the table
                    val list1 = ArrayList<String>() //data
                    list1.add(resource.lowHumidity) // Low humidity
                    list1.add(warningCountTotalL.toString()) // number of times
                    list1.add(startTimeL) // First trigger
                    list1.add(DateUtils.formatDurationClock(totalTimeL, resource)) //Total time

                    val hproject = if (settings.warningType == LabelSetting.AlarmType.SINGLE.toString())
                    {
                        ThresholdType.SERIAL_HUM_DOWN_LIMIT
                    } else
                    {
                        ThresholdType.ACCUMULATE_HUM_DOWN_LIMIT
                    }
                    list1.add(LabelWarningEvaluator.getWarningText(hproject, resource, dataBean)) //Alarm status

                    for (str in list1)
                    {
                        val cell = PdfPCell(Paragraph(str, blueFont))
                        cell.border = Rectangle.NO_BORDER
                        tableCols.addCell(cell)
                    }
                }
            }
        }
        document.add(tableCols)
    }

    /**
     * 温度记录
     * 头部信息
     * data
     * 每页6列，每列100行以内
     */
    fun addTemperatureRecords(
        writer: PdfWriter,
        font: Font,
        fontChunk: Font,
        resource: ReportStrings.DefaultReportStrings,
        dataBean: PullLabelDataBean
    ) {
        // variate initialization
        val frequency: Int
        // 100 rows × 6 columns = 600 readings per page. This must match the 600 used in generate's
        // page count.
        val ROWS = 100 //number of rows
        val COLUMS_PRE_PAGE = 6 //per page number of columns
        val columsPerPrePageTotal = ROWS * COLUMS_PRE_PAGE //Total number of records per page
        val temps = label.temps
        val creationTime = Date() //temperature record creation time
        val labelId: String = dataBean.confSet?.labelId ?: ""
        //---limit.
        val temUpLimit: Float? = dataBean.confSet?.let { TemperatureConverter.convertToUnit(it.temUpLimit, tempUnit) }
        val temLowLimit: Float? = dataBean.confSet?.let { TemperatureConverter.convertToUnit(it.temLowLimit, tempUnit) }
        val startTime: Long? = dataBean.recordMSG?.startDate

        //----------------------------NULL judgment--------------------------------
        if (temps == null || temUpLimit == null || temLowLimit == null || startTime == null)
        {
            document.newPage()
            //------------------------
            addHeader(fontChunk, resource, labelId, creationTime)
            //[Page number]
            this.drawFooter(writer, 2, 2, resource)
            //-----
            return
        }

        //----------------------------data discovery--------------------------------
        val temperatures = TemperatureConverter.toDisplayTemps(temps, tempUnit) //temperature list.
        //------
        val temperatureAmount = temperatures.size
        // Ceiling division by the page capacity. For example, 1250 readings give 2 full pages and
        // 1 partial page, so pages = 3. Zero readings give 0 pages, so no record page is drawn at
        // all.
        val isRemainderOfTemps: Int = if (temperatureAmount % columsPerPrePageTotal > 0) 1 else 0
        val pages = (temperatureAmount / columsPerPrePageTotal) + isRemainderOfTemps //total pages
        //-----------Temperature records ----------------
        val rate = dataBean.confSet?.frequency ?: 1
        //------
        frequency = rate
        var curPageTempAmount: Int //records on this page
        var curPageColumnAmount:Int  //columns used on this page
        var pagePreIndex = 0 //curPageTempAmount cumulative quantity
        var tempIndex = 0 //Temperature record
        for (m in 0..<pages)
        {
            //[new page]-------------
            document.newPage()

            //-Report header-----------------
            addHeader(fontChunk, resource, labelId, creationTime)
            //this curPageTempAmount 数量
            curPageTempAmount = temperatureAmount - pagePreIndex
            // Each page takes at most 600 readings. The number of used columns is the page count
            // divided by 100, rounded up. For example, 250 readings on the last page fill 3
            // columns of 100, 100 and 50 rows, and the other 3 columns get blank cells.
            if (curPageTempAmount > columsPerPrePageTotal) curPageTempAmount = columsPerPrePageTotal
            curPageColumnAmount = curPageTempAmount / ROWS + (if (curPageTempAmount % ROWS > 0) 1 else 0)
            Logger.debug("curPageTempAmount = $curPageTempAmount,  curPageColumnAmount= $curPageColumnAmount")

            //--------Place COLUMS_PRE_PAGE columns per page structure------------
            val table = PdfPTable(COLUMS_PRE_PAGE)
            // Every column gets a header cell so that the six columns always form one complete
            // row.
            for (i in 0..<COLUMS_PRE_PAGE)
            { //Write 6 columns.
                val paragraph = Paragraph("", font)
                //column header
                paragraph.add(Chunk(resource.dateTime + tempUnitSymbol))
                //-------------------add to table.----------------------------------------
                table.addCell(PdfPCell(paragraph))
            }
            var tempColumnIndex = 0 //To count how many temperatures have been written for the current page.
            for (n in 0..COLUMS_PRE_PAGE - 1)
            {
                // Unused columns get a single-space cell so that the data row still has six cells
                // and is rendered.
                if (n < curPageColumnAmount)
                { //Current column to record.
                    var curColumnTempAmount = curPageTempAmount - tempColumnIndex //counting temperature points
                    if (curColumnTempAmount > ROWS) curColumnTempAmount = ROWS

                    val paragraph = Paragraph("", font)
                    for (p in 0..<curColumnTempAmount)
                    {
                        //Record time
                        val tempTime = startTime + frequency * tempIndex * 60_000L
                        val dateText = DateUtils.formatShortDateTimeDash(Date(tempTime))
                        val temp = temperatures[tempIndex]

                        // Color temperature text according to the limits (Chunk supports inline style)
                        val text = "$dateText  ${ValueFormatter.formatTemperature(temp)}\n"
                        val chunk = Chunk(text, blackChunkFont)
                        // Both limits are inclusive: a reading equal to the upper limit is red,
                        // and one equal to the lower limit is blue. The upper check comes first,
                        // so red wins if both limits match. Readings and limits are both converted
                        // to the display unit, so they compare in the same scale.
                        if (temp >= temUpLimit)
                        {
                            chunk.font = redChunkFont
                        } else if (temp <= temLowLimit)
                        {
                            chunk.font = blueChunkFont
                        } else
                        {
                            chunk.font = blackChunkFont
                        }
                        paragraph.add(chunk)
                        tempIndex++
                        tempColumnIndex++
                    }
                    //-------------------add to the table.-----------------------------
                    table.addCell(PdfPCell(paragraph))
                } else
                {
                    //Write empty cells.
                    table.addCell(PdfPCell(Paragraph(" ", font)))
                }
            }
            //-------------------add to the table-----------------------------
            document.add(table)

            //[Page number]
            this.drawFooter(writer, pages + 1, m + 1 + 1, resource)

            // The next page starts after this page's readings; tempIndex has already advanced by
            // the same amount.
            pagePreIndex += curPageTempAmount
        }
    }

    /**
     * Temperature and humidity record pages.
     */
    fun addTemperatureHumidityRecords(
        writer: PdfWriter,
        font: Font,
        fontChunk: Font,
        resource: ReportStrings.DefaultReportStrings,
        labelBean: PullLabelDataBean
    ): Boolean {
        // variate statement
        val ROWS = 100 //number of rows
        // 100 rows × 6 columns = 600 readings per page. This must match the 600 used in generate's
        // page count.
        val COLUMS_PRE_PAGE = 6 //per page number of columns
        val columsPerPrePageTotal = ROWS * COLUMS_PRE_PAGE //Total number of records per page
        val temps = if (labelBean.temps != null)
            // Temperatures are converted to the display unit here to match the converted limits
            // below. Humidity values are used as stored.
            TemperatureConverter.toDisplayTemps(labelBean.temps!!, tempUnit) else null
        val hums = labelBean.hums
        val creationTime: Date = Date() //temperature record creation time
        val labelId: String = labelBean.confSet?.labelId ?: "" //label number
        var isRemainderOfTemps: Int //1 when the last page is partly filled
        var pages: Int //total pages
        var frequency: Int

        //---------------------------------------[1] NULL judgment--------------------------------------------
        if (temps == null || temps.isEmpty() || hums == null)
        {
            document.newPage()
            //------------------------
            addHeader(fontChunk, resource, labelId, creationTime)
            //[Page number]
            this.drawFooter(writer, 2, 2, resource)
            //------
            return false
        } else
        {
            //---------------data discovery--------------------------------
            val temperatureAmount = temps.size
            // Ceiling division by the page capacity. For example, 1250 readings give 2 full pages
            // and 1 partial page, so pages = 3.
            isRemainderOfTemps = if (temperatureAmount % columsPerPrePageTotal > 0) 1 else 0
            pages = (temperatureAmount / columsPerPrePageTotal) + isRemainderOfTemps //Total pages
            //-----------Temperature records ----------------
            val recordMSG = labelBean.recordMSG ?: return false
            val startTime = recordMSG.startDate
            val rate = labelBean.confSet?.frequency ?: 1
            //  本方法中，frequency指的是分钟
            frequency = rate // date interval.
            //limit.
            val temUpLimit = labelBean.confSet?.let {
                TemperatureConverter.convertToUnit(
                    it.temUpLimit,
                    tempUnit
                )
            } ?: return false
            val temLowLimit = labelBean.confSet?.let {
                TemperatureConverter.convertToUnit(
                    it.temLowLimit,
                    tempUnit
                )
            } ?: return false
            val humUpLimit = labelBean.confSet?.humUpLimit ?: return false
            val humLowLimit = labelBean.confSet?.humLowLimit ?: return false
            //--------------------------
            var tempColumnIndex: Int  //To count how many temperatures have been written for the current page.
            var curPageTempAmount: Int  // This page temp amount
            var pagePreIndex = 0  //[curPageTempAmount cumulative value]
            var tempIndex = 0  //the temperature index that should be written next time.
            var pageColumnIndex: Int  //columns used on this page
            var curColumnTempAmount: Int  //The number of temperature points currently recorded in the column

            for (m in 0..<pages)
            {
                //--Initialize--------------------
                document.newPage()
                //---------------header----------------
                addHeader(fontChunk, resource, labelId, creationTime)
                // The per-page counter must restart at 0 on every page, because the column split
                // compares it with the current page's count only.
                tempColumnIndex = 0
                //this curPageTempAmount 数量
                curPageTempAmount = temps.size - pagePreIndex
                // Each page takes at most 600 readings. The number of used columns is the page
                // count divided by 100, rounded up. For example, 250 readings fill 3 columns and
                // leave 3 blank.
                if (curPageTempAmount > columsPerPrePageTotal) curPageTempAmount = columsPerPrePageTotal
                pageColumnIndex = curPageTempAmount / ROWS + (if (curPageTempAmount % ROWS > 0) 1 else 0)
                Logger.debug("tempAmount= " + temps.size + ", curPageTempAmount = " + curPageTempAmount + ",  curPageColumnAmount= " + pageColumnIndex)

                //--[Place in the grid, COLUMS_PRE_PAGE columns per page]------------
                val table = PdfPTable(COLUMS_PRE_PAGE)
                for (n in 0..<COLUMS_PRE_PAGE)
                {
                    val paragraph = Paragraph("", font)
                    // column header
                    paragraph.add(Chunk(resource.dateTime + tempUnitSymbol))
                    //--Add to the table----------------------------------------
                    table.addCell(PdfPCell(paragraph))
                }
                for (n in 0..COLUMS_PRE_PAGE - 1)
                {
                    // Unused columns get a single-space cell so that the data row still has six
                    // cells and is rendered.
                    if (n < pageColumnIndex) //Current column to record.
                    {
                        curColumnTempAmount = curPageTempAmount - tempColumnIndex //counting temperature points
                        if (curColumnTempAmount > ROWS) curColumnTempAmount = ROWS
                        val paragraph = Paragraph("", font)
                        for (p in 0..<curColumnTempAmount)
                        {
                            //Record time
                            val tempEarthTime = startTime + frequency * tempIndex * 60_000L
                            val dateText = DateUtils.formatShortDateTimeDash(Date(tempEarthTime))
                            //Temperature and humidity
                            val temp = temps[tempIndex]
                            val hum = hums[tempIndex]

                            val text = "$dateText  ${ValueFormatter.formatTemperature(temp)} ${ValueFormatter.formatHumidity(hum)}\n"
                            val chunk = Chunk(text, blackChunkFont)
                            // Red if either temperature or humidity is at or above its upper
                            // limit; this is checked before the lower limits, so red wins over
                            // blue. Humidity is read with the temperature index, so hums must hold
                            // at least as many values as temps.
                            if (temp >= temUpLimit || hum >= humUpLimit)
                            {
                                chunk.font = redChunkFont
                            } else if (temp <= temLowLimit || hum <= humLowLimit)
                            {
                                chunk.font = blueChunkFont
                            } else
                            {
                                chunk.font = blackChunkFont
                            }
                            paragraph.add(chunk)

                            tempIndex++
                            tempColumnIndex++
                        } //end of "for"
                        table.addCell(PdfPCell(paragraph))
                    } else
                    {
                        //Write empty cells.
                        table.addCell(PdfPCell(Paragraph(" ", font)))
                    }
                } //end of "for"
                // Add to table.
                document.add(table)
                //[Page number]
                this.drawFooter(writer, pages + 1, m + 1 + 1, resource)

                // The next page starts after this page's readings; tempIndex has already advanced
                // by the same amount.
                pagePreIndex += curPageTempAmount
            }

            return true
        }
    }

    /**
     * Builds the whole report into pdfPath in page order. The chart file is optional; when it is
     * null, no chart is added.
     */
    fun generate(pdfPath: String, chartImage: File?) {
        try
        {
            // append = false, so an existing file at pdfPath is overwritten.
            val writer =  PdfWriter.getInstance(document, FileOutputStream(pdfPath, false))

            // Left and right blank edge, top and bottom blank edge.
            document.setMargins(24f, 24f, 24f, 24f)
            document.open()
            //Label graphic and text information
            addStatusHeader(titleFont, context, resource, label)
            //Status tip
            addTextBlock(colorBodyFont, resource)
            //spacing
            addSpacer(smallFont)
            //Configuration and label information table
            addConfigAndInfo(bodyFont, smallFont, resource, label)
            //Statistical information table
            addStatisticsTable(bodyFont, smallFont, resource, label)
            addSpacer(smallFont)
            //alarm report
            addWarningTable(bodyFont, smallFont, resource, label)
            addSpacer(smallFont)
            //marked events
            addSignsTable(bodyFont, greenFont, resource, label)
            //Temperature curve image
            addImage(chartImage)

            //Page count: 600 records per page plus the first page.
            val tempAmount = label.temps?.size ?: 0
            val extraPage = if (tempAmount % 600 > 0) 1 else 0
            // Total page count is the summary page plus one page per 600 readings, rounded up. For
            // example, 1250 readings give 1250 / 600 = 2 full pages, one partial page and the
            // summary page, so 4 pages. The 600 must stay equal to ROWS * COLUMS_PRE_PAGE in the
            // record methods, or "page x/N" on the record pages will disagree with this figure.
            // A single header-only record page (footed 2/2) is drawn when the record method has no
            // usable data: no temperatures in the humidity layout; no temperatures, config or
            // record message in the temperature-only layout. The total is then 2.
            val hasHums = label.hums?.isNotEmpty() == true
            val singleRecordPage = if (hasHums) tempAmount == 0
                else label.temps == null || label.confSet == null || label.recordMSG == null
            val pagesCountTotal = if (singleRecordPage) 2 else (tempAmount / 600) + extraPage + 1

            // Footer of the first page
            drawFooter(writer, pagesCountTotal, 1, resource)

            // The humidity layout is used only when humidity values exist; otherwise the
            // temperature-only layout is used.
            if (label.hums != null && label.hums!!.isNotEmpty())
            {
                // blackChunkFont is used for the column headers, and the 2 pt spacerFont for the
                // gap under the page header.
                addTemperatureHumidityRecords(writer, blackChunkFont, spacerFont, resource, label)
            } else
            {
                addTemperatureRecords(writer, blackChunkFont, spacerFont, resource, label)
            }
        } catch (e: Exception)
        {
            e.printStackTrace()
        } finally
        {
            // close() runs in finally, so the writer flushes and the output stream closes even
            // after an error. The document field ends up closed, so each instance writes one file.
            try { document.close() } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Separator — a 0.1pt black rule sized by the content width relative to the page width.
     */
    fun addSeparator(doc: Document) {
        // right() − left() already excludes the margins. LineSeparator takes its width as a
        // percentage of the available width. On A4 with 24 pt margins this gives (547 − 48) / 595
        // × 100 ≈ 83.9.
        val page = doc.right() - doc.left() - doc.leftMargin() - doc.rightMargin()
        var ratio = page / doc.pageSize.width
        ratio *= 100
        val divider = LineSeparator(0.1f, ratio, BaseColor.BLACK, Element.ALIGN_CENTER, 0f)
        doc.add(divider)
    }
}
