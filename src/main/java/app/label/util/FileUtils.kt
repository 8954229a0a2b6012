/*
 * Small file helpers that build child paths by joining the parent path and name with "/", create a
 * directory or empty file only when it is absent, and read or write whole byte arrays. The read
 * and write methods catch IOException, print the stack trace and return null or false instead, so
 * callers must check the result rather than catch.
 */
package app.label.util

import app.util2.Logger
import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object FileUtils {

    /**
     * Returns the child File whether or not mkdir succeeds. mkdir creates only the last level, so
     * a missing parent leaves the directory uncreated.
     */
    fun getOrCreateDir(parent: File, dirName: String): File {
        val dirPath = parent.getPath() + "/" + dirName
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    fun getOrCreateFile(parent: File, fileName: String): File {
        // Unlike getOrCreateDir, this creates nothing under a missing or non-directory parent and
        // throws instead.
        if (!parent.exists() || !parent.isDirectory()) {
            throw IOException("Parent directory illegal")
        }
        val filePath = parent.getPath() + "/" + fileName
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    fun readBytes(file: File): ByteArray? {
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            // The buffer size comes from available(), the byte count the stream reports as
            // readable without blocking, and one read call is made into it.
            val buf = ByteArray(inputStream.available())
            inputStream.read(buf)
            inputStream.close()
            return buf
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (inputStream != null) inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun readAssetBytes(context: Context, fileName: String): ByteArray? {
        var inputStream: InputStream? = null
        val res: ByteArray?
        try {
            inputStream = context.getAssets().open(fileName)
            res = ByteArray(inputStream.available())
            inputStream.read(res)
            try {
                inputStream.close()
            } catch (e: Exception) {
            }
            return res
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (inputStream != null) inputStream.close()
            } catch (e: Exception) {
            }
        }
        return null
    }

    fun writeBytes(file: File, bytes: ByteArray?, append: Boolean): Boolean {
        // A null array writes nothing and returns false, the same result as a failed write.
        if (bytes != null) {
            var stream: FileOutputStream? = null
            try {
                if (!file.exists()) {
                    file.createNewFile()
                }
                if (!file.exists()) {
                    Logger.error("文件不存在")
                }
                // With append true, the new bytes go after the existing content; with false, the
                // file is truncated first.
                stream = FileOutputStream(file, append)
                stream.write(bytes)
                stream.flush()
                stream.close()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    if (stream != null) stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    /**
     * The platform default charset, read once when the object is initialized.
     */
    val charset: Charset = Charset.defaultCharset()
}
