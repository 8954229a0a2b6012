/*
 * Starts activities and services with the extras they take, and posts EventBus events off the
 * caller's thread. Every post runs as a task on the AppExecutors diskIO executor, so subscribers
 * are called from that executor's thread unless they ask for another thread mode. The login and
 * logout posts first call SettingsStore, whose own writes are queued on diskIO again.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.ble.LabelIdHolder
import app.login.LogoutEvent
import app.login.LoginState
import app.executor.AppExecutors
import app.upload2.LabelInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.feature.home.push.Push2PlatformService
import com.quadaria.nfctemp.feature.home.us.UpgradeAppService
import com.quadaria.nfctemp.feature.sign.SignActivity
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import com.quadaria.nfctemp.feature.statistics.cloud.CloudStatisticsActivity
import com.quadaria.nfctemp.main.CurApp
import org.greenrobot.eventbus.EventBus

object Navigator {

    fun startStatisticsActivity(activity: Activity, label: Label) {
        val intent = Intent(activity, StatisticsActivity::class.java)
        // Only the label id travels in the intent, not the Label object.
        intent.putExtra("KEY_CURRENT_LABEL_ID", label.id)
        activity.startActivity(intent)
    }

    fun postLabelEventAsync(event: LabelIdHolder) {
        AppExecutors.instance.diskIO.execute(Runnable { EventBus.getDefault().post(event) })
    }

    fun postDeviceEventAsync(event: LabelInfo) {
        AppExecutors.instance.diskIO.execute(Runnable { EventBus.getDefault().post(event) })
    }

    fun postLoginEventAsync(event: LoginState) {
        AppExecutors.instance.diskIO.execute(Runnable {
            // updateLoginInfo only queues its writes on diskIO, so this task posts the event right
            // after queueing them.
            SettingsStore.getInstance().updateLoginInfo(event)
            EventBus.getDefault().post(event)
        })
    }

    /**
     * Callers that pass no event get LogoutEvent(true).
     */
    fun postLogoutEventAsync(event: LogoutEvent = LogoutEvent(true)) {
        AppExecutors.instance.diskIO.execute(Runnable {
            SettingsStore.getInstance().resetLoginInfo()
            EventBus.getDefault().post(event)
        })
    }

    /**
     * Only the path to the JSON file travels in the intent, not its contents.
     */
    fun startCloudStatisticsActivity(gsonFilePath: String) {
        val context = CurApp.context
        val intent = Intent(context,
            CloudStatisticsActivity::class.java)
        intent.putExtra("KEY_CURRENT_LABEL_JSON_PATH", gsonFilePath)
        // The context is CurApp.context rather than a caller's Activity, so a new task is
        // requested.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startSignActivity() {
        val context = CurApp.context
        val intent = Intent(context, SignActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startUpgradeService(context: Context, url: String) {
        val intent = Intent(context, UpgradeAppService::class.java)
        intent.putExtra("KEY_UPGRADE_SERVICE_URL", url)
        // The URL reaches UpgradeAppService under KEY_UPGRADE_SERVICE_URL.
        context.startService(intent)
    }

    fun startPushService(activity: Activity) {
        // Starts the push service with no extras, unlike startPushServiceWithLabel.
        activity.startService(Intent(activity, Push2PlatformService::class.java))
    }


    fun startPushServiceWithLabel(activity: Activity, labelId: String) {
        val intent = Intent(activity, Push2PlatformService::class.java)
        // The label id is passed under KEY_PUSH_LABEL_TO_PLATFORM.
        intent.putExtra("KEY_PUSH_LABEL_TO_PLATFORM", labelId)
        activity.startService(intent)
    }
}
