/*
 * Loads a PullLabelDataBean from a JSON file with a lenient Gson parser, either through a
 * FileReader in the platform default charset or by decoding the raw bytes as GBK. Both methods are
 * synchronized on the same object, so loads run one at a time, and both return null when reading
 * or parsing throws an Exception.
 */
package app.label.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quadaria.nfctemp.platform.search.PullLabelDataBean

import app.label.util.FileUtils
import app.util2.Logger

import java.io.File
import java.io.FileReader
import java.nio.charset.Charset

object PullLabelJsonLoader {

    @Synchronized
    fun readPullLabelData(jsonFilePath: String): PullLabelDataBean? {
        var pullLabelDataBean: PullLabelDataBean? = null
        try {
            val gson: Gson = GsonBuilder().setLenient().create()
            FileReader(jsonFilePath).use { fr ->
                pullLabelDataBean = gson.fromJson(fr, PullLabelDataBean::class.java)
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed; only this variant writes to Logger.
            Logger.error("resolve PullLabelDataBean json failed")
            e.printStackTrace()
        }
        return pullLabelDataBean
    }

    @Synchronized
    fun readPullLabelDataGbk(jsonFilePath: String): PullLabelDataBean? {
        return try {
            val gson: Gson = GsonBuilder().setLenient().create()
            val bytes = FileUtils.readBytes(File(jsonFilePath))
            if (bytes != null) {
                gson.fromJson(String(bytes, Charset.forName("GBK")), PullLabelDataBean::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
