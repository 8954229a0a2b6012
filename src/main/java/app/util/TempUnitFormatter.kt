package app.util

import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.feature.statistics.doc.ReportStrings

/**
 * The temperature unit as the chart exports and the PDF reports print it. The report strings of
 * every language use the same symbols, so the strings are taken only to match the callers.
 */
object TempUnitFormatter {

    /** The one-character symbol (℃ / ℉) drawn on the exported chart with its own font. */
    fun format(strings: ReportStrings.DefaultReportStrings, scale: ThValues.TempScale): String =
        if (scale == ThValues.TempScale.FAHRENHEIT) "\u2109" else "\u2103"

    /**
     * "°C" / "°F": the PDF's Latin font (Helvetica, CP1252) has the degree sign but no ℃ / ℉
     * glyph.
     */
    fun getTempUnitPdf(strings: ReportStrings.DefaultReportStrings, scale: ThValues.TempScale): String =
        if (scale == ThValues.TempScale.FAHRENHEIT) "\u00B0F" else "\u00B0C"
}
