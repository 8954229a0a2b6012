/*
 * Produces a permission-restricted copy of a PDF with iText, with the viewer's toolbar and menu
 * bar hidden. encryptPdf reads one path and writes another, and replaceFile can then move the
 * written file into the source's place.
 */
package com.quadaria.nfctemp.feature.statistics.doc

import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.PdfStamper
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream

object PdfEncryptor {

    fun encryptPdf(srcPdf: String, dstPdf: String) {
        val reader = PdfReader(srcPdf)
        val stamper = PdfStamper(reader, FileOutputStream(File(dstPdf)))
        // 设置加密
        val ownerPassword = "YOUR_PDF_OWNER_PASSWORD".toByteArray()
        stamper.setEncryption(null, ownerPassword, PdfWriter.ALLOW_MODIFY_CONTENTS, false)
        stamper.setEncryption(null, "".toByteArray(), PdfWriter.ALLOW_DEGRADED_PRINTING, false)
        stamper.setEncryption(null, "".toByteArray(), PdfWriter.ALLOW_PRINTING, false)
        stamper.setViewerPreferences(PdfWriter.HideToolbar or PdfWriter.HideMenubar)
        // The stamper closes first because it writes the output on close and still reads pages
        // from the reader until then.
        stamper.close()
        reader.close()
    }

    // Moves dstPdf over srcPdf; returns dstPdf instead if the rename fails.
    fun replaceFile(srcPdf: File, dstPdf: File): File {
        var srcPdf = srcPdf
        if (dstPdf.exists()) {
            if (srcPdf.exists()) {
                // The old file is removed first because File.renameTo does not replace an existing
                // target on every platform. If dstPdf is missing, nothing changes and srcPdf is
                // returned.
                srcPdf.delete()
            }

            if (!dstPdf.renameTo(srcPdf)) {
                srcPdf = dstPdf
            }
        }
        return srcPdf
    }
}
