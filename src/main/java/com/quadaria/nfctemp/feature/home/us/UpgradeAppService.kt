/*
 * Downloads an upgrade package from a URL given in the start intent, saves it to the external
 * cache directory and opens the system installer for it. While the download runs, a separate
 * thread polls two volatile fields, downloadProgress and downloadFailed, which the RxJava download
 * writes on an io thread, and keeps a progress notification current. onStartCommand clears the
 * failure flag and starts the polling thread before the download begins. The thread stops when the
 * download fails or progress reaches 100, and onDestroy disposes an unfinished download.
 */
package com.quadaria.nfctemp.feature.home.us

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.util2.Logger
import app.util.FileShareHelper
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.PlatformUserClient
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import io.reactivex.schedulers.Schedulers

class UpgradeAppService : Service() {

    /**
     * One id is shared by the polling thread's notify calls and the cancel after saving, so both
     * act on the same notification.
     */
    private var notificationId = 1

    private val channelId = "channelId01"
    private val channelName = "channelName"
    /**
     * Percent from 0 to 100, written by the download thread and read by the polling thread;
     * volatile makes each write visible to the other thread.
     */
    @Volatile
    private var downloadProgress: Long = 0
    @Volatile
    private var downloadFailed = false
    /**
     * Non-null and undisposed while a download runs; startDownload checks it so a second start
     * does not begin another download.
     */
    private var downloadDisposable: Disposable? = null
    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Has no members, so binding yields only a handle; downloads start only through start intents.
     */
    inner class LocalBinder : Binder()

    override fun onDestroy() {
        super.onDestroy()
        if (downloadDisposable?.isDisposed == false) downloadDisposable?.dispose()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or missing extras give a null URL, and then nothing is started.
        val downloadUrl =
            if (intent == null || intent.extras == null) null else intent.extras!!.getString(
                "KEY_UPGRADE_SERVICE_URL"
            )

        Logger.debug("UpgradeAppService onStartCommand url is ${downloadUrl != null}")
        if (downloadUrl != null) {
            downloadFailed = false
            showDownloadNotification()
            startDownload(downloadUrl)
        }
        // With START_NOT_STICKY the system does not recreate the service to resume a download
        // after killing it.
        return START_NOT_STICKY
    }

    private fun startDownload(downloadUrl: String) {
        // Keeps the text after the last slash, so a/b/app.apk gives app.apk; with no slash,
        // lastIndexOf returns -1 and the whole URL is used.
        val fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)

        if (downloadDisposable == null || downloadDisposable!!.isDisposed) {
            val upgradeAppService = this
            downloadDisposable = PlatformUserClient.upgradeService
                .download(downloadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ upgradeAppService.onDownloadResponse(upgradeAppService ,fileName, it) },
                    { upgradeAppService.logDownloadError(it) })
        }
    }

    private fun onDownloadResponse(upgradeAppService: UpgradeAppService, fileName: String, responseBody: ResponseBody?) {

        Logger.debug("bootDownload ResponseBody is ${responseBody != null}")
        if (responseBody != null) {
            val localFile = upgradeAppService.saveResponseBody(responseBody, fileName)
            // The notification is cancelled once saving ends, whether or not a file came back;
            // installation needs a saved file.
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.cancel(upgradeAppService.notificationId)
            if (localFile != null) {
                upgradeAppService.installApk(localFile)
            }

        }

    }

    private fun logDownloadError(e: Throwable?) {
        e?.printStackTrace()
        // Setting this makes the polling thread leave its loop and cancel the notification.
        downloadFailed = true
    }

    private fun installApk(file: File) {
        Logger.debug("installApk")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val data = FileShareHelper.getFileUri(file)
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        // The read grant lets the installer open the file's URI; NEW_TASK is needed because a
        // Service, not an Activity, starts the activity.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun showDownloadNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Android O 之后需要传入一个 channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O, and older versions ignore the channel id; low
            // importance with lights and vibration off keeps the updates quiet.
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setContentTitle(getString(R.string.upgrade_app_upgrade))
        notificationBuilder.setContentText(getString(R.string.upgrade_downloading))
        notificationBuilder.setSmallIcon(R.mipmap.ic_neutral)
        val upgradeAppService = this
        val thread = Thread {
            // Redraws the bar every 250 ms from the shared fields; an interrupted sleep is logged
            // and the loop continues.
            while (!upgradeAppService.downloadFailed && upgradeAppService.downloadProgress < 100) {
                notificationBuilder.setProgress(100, upgradeAppService.downloadProgress.toInt(), false)
                notificationManager.notify(upgradeAppService.notificationId, notificationBuilder.build())
                try {
                    Thread.sleep(250)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            if (upgradeAppService.downloadFailed) {
                notificationManager.cancel(upgradeAppService.notificationId)
            } else {
                // setProgress(0, 0, false) removes the bar and leaves only the finished text.
                notificationBuilder.setContentText(getString(R.string.upgrade_download_finished)).setProgress(0, 0, false)
                notificationManager.notify(upgradeAppService.notificationId, notificationBuilder.build())
            }
        }
        thread.start()
    }

    private fun saveResponseBody(body: ResponseBody, fileName: String): File? {
        Logger.debug("writeResponseBodyToDisk,file name=$fileName")
        try {
            val fatherFile = CurApp.context.externalCacheDir
            val path = fatherFile!!.path
            val file = File(path, fileName)
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null

            try {
                val buffer = ByteArray(8192)
                inputStream = body.byteStream()
                val fileSize = body.contentLength()
                outputStream = FileOutputStream(file)
                var fileSizeDownloaded: Long = 0
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                    fileSizeDownloaded += read.toLong()
                    // The total size is unknown when the server sends no length
                    if (fileSize > 0) {
                        // Multiplying before dividing keeps whole percents in Long math: 3,000,000
                        // of 8,000,000 bytes gives 300,000,000 / 8,000,000 = 37.
                        downloadProgress = 100 * fileSizeDownloaded / fileSize
                    }
                }

                outputStream.flush()
                // Set after the loop so the polling thread stops even when no length was known.
                downloadProgress = 100
                Logger.debug("apk download finish")
                return file
            } catch (e: IOException) {
                logDownloadError(e)
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            // This outer catch takes IOExceptions thrown by close in the finally block; either
            // failure path ends by returning null.
            logDownloadError(e)
        }
        return null

    }

}
