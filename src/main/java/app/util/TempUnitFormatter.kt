package app.util

import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.feature.statistics.doc.ReportStrings

/**
 * Unit text of temperatures in the reports and report charts. The English report is set in
 * Helvetica (CP1252), which has "°" but not the one-glyph "℃"/"℉" signs; the Chinese report's
 * STSong font has them, and the app shows them everywhere else.
 */
object TempUnitFormatter {

    fun format(language: ReportStrings.DefaultReportStrings, unit: ThValues.TempScale): String {
        val chinese = language is ReportStrings.ChineseReportStrings
        return when (unit) {
            ThValues.TempScale.CENTIGRADE -> if (chinese) "\u2103" else "°C"
            ThValues.TempScale.FAHRENHEIT -> if (chinese) "\u2109" else "°F"
        }
    }

    /**
     * The unit text of a PDF report written with these strings.
     */
    fun getTempUnitPdf(resource: ReportStrings.DefaultReportStrings, unit: ThValues.TempScale): String =
        format(resource, unit)
}
