/*
 * File helpers that report most failures through return values. createDir and createFile return
 * the File object whether or not creation worked, so callers must check exists(). deleteFile
 * refuses symlinks and directories, while deleteRecursively removes a whole tree depth first.
 * readBytes rethrows failures as IOException, but writeBytes turns them into false.
 */
package app.util2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {
    /**
     * 在指定目录创建文件夹
     */
    fun createDir(parent: File, dirName: String): File {
        // Joined with "/", and mkdir creates only the last level, so a missing parent leaves the
        // directory absent without any error.
        val dirPath =
            parent.path + "/" + dirName
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    /**
     * 在指定目录创建文件
     */
    fun createFile(parent: File, fileName: String): File {
        val filePath =
            parent.path + "/" + fileName
        val file = File(filePath)
        if (!file.exists()) {
            // createNewFile can throw IOException, which is not caught here.
            file.createNewFile()
        }
        return file
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File): Boolean {
        // Checked before existence, so a link is never deleted, even one pointing at a regular
        // file.
        if (FileChecks.isSymlink(file)) {
            return false
        }
        if (file.exists() && !file.isDirectory) {
            return file.delete()
        }
        return false
    }

    /**
     * 递归删除文件和子文件夹
     *
     * @param file     文件
     */
    fun deleteRecursively(file: File) {
        // listFiles gives null for a plain file or an unreadable directory; children go first
        // because a non-empty directory cannot be deleted.
        val files = file.listFiles()
        if (files != null) {
            for (f in files) {
                deleteRecursively(f)
            }
        }
        file.delete()
    }

    /**
     * 从文件中读取bytes
     */
    @Throws(IOException::class)
    fun readBytes(f: File?): ByteArray {
        var `is`: FileInputStream? = null
        try {
            `is` = FileInputStream(f)
            // The buffer size comes from available(), and a single read fills it.
            val b = ByteArray(`is`.available())
            `is`.read(b)
            `is`.close()
            return b
        } catch (e: IOException) {
            // The caught exception is replaced by a new one with no message or cause.
            throw IOException()
        } finally {
            // The stream is closed again here; closing an already closed FileInputStream has no
            // effect.
            if (FileChecks.isNotNull(`is`)) {
                `is`!!.close()
            }
        }
    }

    /**
     * 将bytes写入文件
     *
     * @param f      目标文件
     * @param b      写入的字节
     * @param append 是否在文件后面追加字节
     * @return 是否写入成功
     */
    fun writeBytes(f: File, b: ByteArray?, append: Boolean): Boolean {
        if (b != null) {
            var s: FileOutputStream? = null
            return try {
                if (!f.exists()) {
                    f.createNewFile()
                }
                // A file that still does not exist is only logged; opening the stream then fails
                // and returns false.
                if (!f.exists()) {
                    Logger.debug("文件不存在")
                }
                // append keeps the existing content; otherwise the file is truncated.
                s = FileOutputStream(f, append)
                s.write(b)
                s.flush()
                s.close()
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            } finally {
                if (FileChecks.isNotNull(s)) {
                    try {
                        s!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Null bytes return false without touching the file.
        return false
    }
}
