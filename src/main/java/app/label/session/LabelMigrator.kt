/*
 * One-time move of label data. When the SDK cache folder has entries and the preference flag is
 * unset, it loads all labels. For each label, on a five-thread pool, it copies the external data
 * file into the label's setting file and then empties the label's cache folder. The check reads
 * LabelCache.sdkDir, so before LabelCache.init it finds nothing to migrate.
 */
package app.label.session

import android.content.Context
import app.label.core.LabelDriver
import app.util2.FileUtil
import app.util2.Logger
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LabelMigrator {
    val executor: ExecutorService = Executors.newFixedThreadPool(5)

    fun migrate(context: Context) {
        synchronized(this) {
            Logger.debug(
                "migrate isNeedMigrate= " + this.needsMigration() + ", isMigrated= " + this.isMigrated(
                    context
                )
            )
            // The whole check-and-start runs under the object lock, so concurrent callers cannot
            // both start a migration.
            if (this.needsMigration() && !this.isMigrated(context)) {
                LabelDriver.labelManager.loadLabels(MigrateCallback())
                val sp = context.getSharedPreferences("driverTmRhMigrate", Context.MODE_PRIVATE)
                // The flag is written right after loadLabels returns, without waiting for the
                // callback or the copy tasks, so every later call skips migration.
                sp.edit().putBoolean("isMigrated", true).apply()
            }
        }
    }

    private fun needsMigration(): Boolean {
        // A null SDK dir, or one that cannot be listed or is empty, means there is nothing to
        // migrate.
        val sdk = LabelCache.getInstance().sdkDir ?: return false
        val list = sdk.listFiles()
        return list != null && list.isNotEmpty()
    }

    private fun isMigrated(context: Context): Boolean {
        val sp = context.getSharedPreferences("driverTmRhMigrate", Context.MODE_PRIVATE)
        return sp.getBoolean("isMigrated", false)
    }

    fun copyLabelData(label: NtfsLabel) {
        // A null setting returns early; a setting of another type throws ClassCastException from
        // the cast. An external file that is missing or zero-length is skipped.
        val setting = label.setting as AbstractLabelSetting? ?: return
        val external = setting.loadExternalDataFile() ?: return
        if (external.length() <= 0) return

        val internal = setting.file ?: return
        try {
            println("migrate copy data")
            val bytes = FileUtil.readBytes(external)
            FileUtil.writeBytes(internal, bytes, false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun clearLabelDir(label: NtfsLabel) {
        val dir = LabelCache.getInstance().cardDir(label.getlabelId())
        deleteRecursively(dir)
    }

    private fun deleteRecursively(dir: File) {
        // Removes the folder's contents depth-first, but leaves the top folder itself in place. A
        // subfolder is deleted only once it has become empty.
        val files = dir.listFiles() ?: return
        for (f in files) {
            println(f.name)
            if (f.isDirectory) {
                val kids = f.listFiles()
                if (kids != null && kids.isNotEmpty()) {
                    deleteRecursively(f)
                }
                deleteEmptyDir(f)
            } else {
                f.delete()
            }
        }
    }

    private fun deleteEmptyDir(dir: File) {
        val kids = dir.listFiles()
        if (kids != null && kids.isEmpty()) {
            dir.absoluteFile.delete()
        }
    }

    class MigrateCallback internal constructor() : LabelManager.LoadLabelsCallback {
        override fun onLoaded(labels: List<Label>) {
            for (l in labels) {
                // Each label is handled on the pool, so labels migrate in no set order and
                // concurrently with the caller.
                executor.execute { migrateLabel(l) }
            }
        }

        override fun onError() {

        }

        private fun migrateLabel(label: Label) {
            println("migrate " + label.id)
            // Copying comes before clearing, so the external data is read before its folder is
            // emptied. A label that is not an NtfsLabel throws here and ends only that task.
            val nl = label as NtfsLabel
            copyLabelData(nl)
            clearLabelDir(nl)
        }
    }
}
