/*
 * Keeps the app's label storage directories and builds file paths inside them. init must run
 * first, because getLabelDir and everything built on it dereference labelRootDir with !! and throw
 * NullPointerException before then. Label files sit under filesDir/SDK/<labelId>. Setting files
 * sit one level deeper, in a subdirectory named by a setting-time hex string.
 */
package app.label.session

import android.content.Context
import app.util2.BigEndianBytes
import app.util2.FileChecks
import app.util2.FileUtil
import app.util2.Logger
import java.io.File

object LabelFileStore {
    private val SDK_DIR = "/SDK"
    private val CONFIG_DIR = "/CardInstances"
    private val INS_SUFFIX = ".ins"
    private val SETTING_DIR = "/Setting"
    private val RECORD_DIR = "/Record"
    /**
     * These file names are the hex encoding of an ASCII tag string, and some of them get a ".bin"
     * suffix.
     */
    private val CARD_ID_FILE = BigEndianBytes.toHex("TagId".toByteArray()) + ".bin"
    private val CARD_REGION_FILE = BigEndianBytes.toHex("BootRegion".toByteArray()) + ".bin"
    private val CARD_FA_REGION_FILE = BigEndianBytes.toHex("FaRegion".toByteArray()) + ".bin"
    private val URI_FILE = BigEndianBytes.toHex("uri".toByteArray()) + ".bin"
    private val FIRMWARE_INFO_FILE = BigEndianBytes.toHex("firmwareInfo".toByteArray())
    private val CARD_STATUS_FILE = BigEndianBytes.toHex("CardStatus".toByteArray())
    private val POINTER_FILE = BigEndianBytes.toHex("MarkPoint".toByteArray())

    private var filesDir: File? = null
    private var labelRootDir: File? = null
    private var cacheDir: File? = null

    private fun createFilesDir(context: Context): File {
        val filesDir = File(context.filesDir.path)
        if (!filesDir.exists()) filesDir.mkdirs()
        return filesDir
    }

    /**
     * Throws NullPointerException if filesDir is null.
     */
    private fun createSdkDir(file: File?): File? = FileUtil.createDir(file!!, SDK_DIR)

    fun getLabelDir(labelId: String): File = FileUtil.createDir(labelRootDir!!, labelId)

    fun init(context: Context) {
        Logger.debug("Local init, thread id" + Thread.currentThread().id)
        // externalCacheDir can be null when external storage is unavailable, so cacheDir may stay
        // null.
        filesDir = createFilesDir(context); labelRootDir = createSdkDir(filesDir); cacheDir = context.externalCacheDir
    }

    fun getLabelFile(labelId: String, fileName: String): File? = FileUtil.createFile(getLabelDir(labelId), fileName)

    fun getSettingFile(labelId: String, settingTimeHexStr: String, fileName: String): File? = FileUtil.createFile(FileUtil.createDir(getLabelDir(labelId), settingTimeHexStr), fileName)

    /**
     * Writes only to a file that already exists. A missing file is not created, and the final
     * branch then returns false.
     */
    fun writeFile(file: File, data: ByteArray, forceWrite: Boolean): Boolean {
        return if (FileChecks.isNull(file)) {
            false
        } else if (file.exists()) {
            FileUtil.writeBytes(file, data, forceWrite)
        } else file.exists()
    }
}
