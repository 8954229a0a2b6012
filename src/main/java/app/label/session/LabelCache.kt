/*
 * Process-wide singleton that locates the app's storage folders. init must run before cardDir or
 * cardFile, because both dereference sdkDir with !!. The SDK folder sits under the app-specific
 * external files directory, and each label gets a subfolder there named by its id.
 */
package app.label.session

import android.content.Context
import app.util2.BigEndianBytes
import app.util2.FileChecks
import app.util2.FileUtil
import app.util2.Logger
import java.io.File

class LabelCache private constructor() {
    var sdkDir: File? = null
        private set
    private var baseDir: File? = null
    private var cacheDir: File? = null

    // 目录名
    private val sdkDirName = "/SDK"
    private val cardInstancesDirName = "/CardInstances"
    private val insSuffix = ".ins"
    private val settingDirName = "/Setting"
    private val recordDirName = "/Record"

    // 文件名
    private val tagIdFileName: String       = BigEndianBytes.toHex("TagId".toByteArray()) + ".bin"
    private val bootRegionFileName: String  = BigEndianBytes.toHex("BootRegion".toByteArray()) + ".bin"
    private val faRegionFileName: String    = BigEndianBytes.toHex("FaRegion".toByteArray()) + ".bin"
    private val uriFileName: String         = BigEndianBytes.toHex("uri".toByteArray()) + ".bin"
    private val firmwareInfoName: String    = BigEndianBytes.toHex("firmwareInfo".toByteArray())
    private val cardStatusName: String      = BigEndianBytes.toHex("CardStatus".toByteArray())

    fun init(context: Context) {
        Logger.debug("Local init, thread id" + Thread.currentThread().id)
        baseDir = externalDir(context)
        // Creates the SDK subfolder under baseDir via FileUtil.createDir, passing the name with
        // its leading slash.
        sdkDir = sdkDirFor(baseDir!!)
        cacheDir = context.externalCacheDir
    }

    fun cardDir(labelId: String) = FileUtil.createDir(sdkDir!!, labelId)

    fun cardFile(cardId: String, fileName: String) = FileUtil.createFile(cardDir(cardId), fileName)

    private fun externalDir(context: Context): File {
        // Throws NullPointerException when external storage is unavailable and Android returns
        // null.
        val d = context.getExternalFilesDir(null)!!
        val f = File(d.path)
        if (!f.exists()) f.mkdirs()
        return f
    }

    private fun sdkDirFor(d: File) = FileUtil.createDir(d, sdkDirName)

    companion object {
        @Volatile
        private var instance: LabelCache? = null

        fun getInstance(): LabelCache {
            // Double-checked locking. The @Volatile field lets other threads see the instance once
            // it is assigned inside the lock.
            if (FileChecks.isNull(instance)) {
                synchronized(LabelCache::class.java) {
                    if (FileChecks.isNull(instance)) {
                        instance = LabelCache()
                    }
                }
            }
            return instance!!
        }
    }
}
