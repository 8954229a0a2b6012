package com.quadaria.nfctemp.feature.home.push

import android.content.Intent
import app.repository.RepositoryHub
import app.upload.UploadRecordDetail
import app.util.FileShareHelper
import app.util.Navigator
import com.google.gson.Gson
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.awaitLabelDriver
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.feature.entity.LabelPushBean
import com.quadaria.nfctemp.platform.idleUntil
import com.quadaria.nfctemp.platform.onDiskIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import home.local.StoredLabels
import java.io.File

/**
 * Pushing labels to the platform server stand-in: a login makes the home screen start
 * Push2PlatformService, which pushes the stored label (LabelPost: count, then the records the server
 * lacks) and the home screen saves the upload record; a label read again with more records is pushed
 * with only the new ones.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobTest {

    private fun startPushService(intent: Intent) {
        Robolectric.buildService(Push2PlatformService::class.java, intent).create().startCommand(0, 1)
    }

    private fun nextPushIntent(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil {
            intent = generateSequence { app.nextStartedService }.firstOrNull { it.component!!.className == Push2PlatformService::class.java.name }
            intent != null
        }
        return intent!!
    }

    private fun pushedAmount(labelId: String) = onDiskIO { RepositoryHub.uploadRecordRepository.getAllRecords() }
            .firstOrNull { it.labelId == labelId }
            ?.let { Gson().fromJson(it.uploadRecordJson, UploadRecordDetail::class.java).amount }

    @Test
    fun loginPushesTheLabelThenOnlyItsNewRecords() {
        PlatformStandIn.host()
        awaitLabelDriver()
        val label = StoredLabels.store("QL0102", 0x51, floatArrayOf(4f, 4.5f, 5f, 9.4f, 4.8f, 4.1f, 3.9f, 4.3f),
                floatArrayOf(60f, 61f, 62f, 63f, 64f, 65f, 66f, 67f))
        // read first with five records, later with eight (a read appends the records the file lacks)
        val file = label.setting!!.file!!
        val records = file.readBytes()
        file.writeBytes(records.copyOf(records.size / 8 * 5))
        val confId = label.setting!!.uuid.toString()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        PlatformStandIn.signIn("carol", "secret123")
        startPushService(nextPushIntent())
        idleUntil { pushedAmount(label.id) == 5 }
        val counted = { PlatformUserClient.featureService.countData(label.id, confId).execute().body()!!.data!!.count }
        assertEquals(5, counted())

        // read again with three more records: only those are sent
        file.writeBytes(records)
        Navigator.startPushServiceWithLabel(main, label.id)
        startPushService(nextPushIntent())
        idleUntil { pushedAmount(label.id) == 8 }
        assertEquals(8, counted())
        val sent = Gson().fromJson(File(FileShareHelper.pushJsonDir, label.id + ".json").readText(), LabelPushBean::class.java)
        assertEquals(3, sent.temps!!.size)
    }
}
