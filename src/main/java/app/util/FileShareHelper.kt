/*
 * Finds cache directories for generated files, turns files into shareable URIs and opens the
 * system chooser to send one or many of them. The public share calls choose single or multiple
 * sending by list size. Both private senders build a send intent and grant read and write access
 * on the URIs to every activity that can handle it, then start the chooser through CurApp.context.
 * The directories come from FileUtils.getOrCreateDir on each access.
 */
package app.util

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.label.util.FileUtils
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.main.CurApp
import java.io.File

object FileShareHelper {

    val pushJsonDir: File
        get() {
            val cacheDir = CurApp.context.cacheDir
            return FileUtils.getOrCreateDir(cacheDir, "pushJson")
        }

    val pdfDir: File
        get() {
            // externalCacheDir is null when external storage is unavailable, and then the !!
            // throws.
            val externalCacheDir = CurApp.context.externalCacheDir!!
            return FileUtils.getOrCreateDir(externalCacheDir, "pdf")
        }

    val shareJsonDir: File
        get() {
            val cacheDir = CurApp.context.cacheDir
            return FileUtils.getOrCreateDir(cacheDir, "shareJson")
        }

    fun getFileUri(file: File): Uri {
        val uri: Uri
        // Below Android N a plain file URI is used. From N on, file URIs sent outside the app
        // raise FileUriExposedException, so a content URI is used instead, from the FileProvider
        // registered under packageName plus ".fileProvider".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file)
        } else {
            val context = CurApp.context
            uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        }
        return uri
    }

    fun shareCsvFiles(uriList: ArrayList<Uri>) {
        val context = CurApp.context
        val subject = context.getString(R.string.file_share_csv_title)
        val content = context.getString(R.string.file_share_csv_tips_content)

        // For example, three URIs go out as ACTION_SEND_MULTIPLE and one as ACTION_SEND. An empty
        // list matches no branch, so nothing is shown.
        when {
            uriList.size > 1 -> shareMultipleFiles(uriList, subject, content)
            uriList.size == 1 -> shareSingleFile(uriList[0], subject, content)
        }
    }

    fun sharePdfFiles(uriList: ArrayList<Uri>) {
        val context = CurApp.context
        val subject = context.getString(R.string.file_share_pdf_title)
        val content = context.getString(R.string.file_share_pdf_tips_content)

        // Uses the same size rule as the CSV share, but with the PDF subject and text.
        when {
            uriList.size > 1 -> shareMultipleFiles(uriList, subject, content)
            uriList.size == 1 -> shareSingleFile(uriList[0], subject, content)
        }
    }

    private fun shareSingleFile(uri: Uri, subject: String, content: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        // A generic binary type, so any app that accepts files is offered.
        sharingIntent.type = "application/octet-stream"
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
                .putExtra(android.content.Intent.EXTRA_TEXT, content)
                .putExtra(Intent.EXTRA_STREAM, uri)
        val context = CurApp.context
        val intent = Intent.createChooser(sharingIntent, context.getString(R.string.share))
        // The inner send intent is queried, not the chooser, so that the actual target packages
        // are found. Each one needs an explicit grant to open the content URI.
        val resInfoList = context.packageManager
                .queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        // NEW_TASK lets the chooser start even when CurApp.context is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun shareMultipleFiles(list: ArrayList<Uri>, subject: String?, content: String?) {
        val sharingIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        sharingIntent.type = "application/octet-stream"
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
                .putExtra(android.content.Intent.EXTRA_TEXT, content)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
        val context = CurApp.context
        val intent = Intent.createChooser(sharingIntent, context.getString(R.string.share))
        val resInfoList = context.packageManager.queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            // Grants every URI to every matching package. For example, four apps and three files
            // give twelve grants.
            for (uri in list) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
