/*
 * Streams an OkHttp response body into a file, posting progress and completion to a Callback on
 * the main thread. It also turns a saved file into a DataFileFormat. cacheFile copies 4 KB at a
 * time and posts onLoad after each chunk. After flushing it posts onFinish, and it returns false
 * on any IOException.
 */
package com.quadaria.nfctemp.platform.search

import com.quadaria.nfctemp.platform.search.entity.DataFileFormat

import app.executor.AppExecutors

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import app.label.util.FileUtils

import okhttp3.ResponseBody

object TmRhDataPresenter {
    interface Callback {
        /**
         * total is the body's contentLength, which is -1 when the length is unknown.
         */
        fun onLoad(written: Long, total: Long)
        fun onFinish(cachedFile: File, total: Long)
        fun onFailed()
    }

    fun download(url: String, callback: Callback) {
        // Does nothing; no download is started.
    }

    private fun cacheFile(body: ResponseBody, file: File, callback: Callback): Boolean {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        // A failure while closing the streams also counts as a failed download
        try {
            try {
                val buffer = ByteArray(4 * 1024)
                val total = body.contentLength()
                var process: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)
                while (true) {
                    val read = inputStream.read(buffer)
                    // read returns -1 only at end of stream.
                    if (read == -1) break
                    outputStream.write(buffer, 0, read)
                    process += read.toLong()
                    // The lambda captures the variable process itself, so onLoad reads it when the
                    // main thread runs and may already see later chunks.
                    AppExecutors.instance.mainThread.execute { callback.onLoad(process, total) }
                    println("file download: $process of $total")
                }
                // The flush comes before onFinish is posted, and both streams are then closed in
                // finally.
                outputStream.flush()
                AppExecutors.instance.mainThread.execute { callback.onFinish(file, total) }
                return true
            } catch (e: IOException) {
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            return false
        }
    }

    fun tmRhDataDecode(file: File): DataFileFormat? {
        val content = FileUtils.readBytes(file)
        // The bytes are decoded with the default charset, which is UTF-8 on Android. A null read
        // returns null without parsing.
        return if (content != null) DataFileFormat.formJson(String(content)) else null
    }
}
