package com.quadaria.nfctemp.platform.feature

import com.quadaria.nfctemp.platform.PlatformStandIn
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.awaitLabelDriver
import home.local.StoredLabels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * LabelPost's count rule against the platform server stand-in: a label whose records the platform
 * already holds is not sent again (the success is made locally), and new records of a label another
 * user pushed are refused, with nothing counted as pushed.
 */
@RunWith(RobolectricTestRunner::class)
class LabelPostTest {

    @Test
    fun aHeldLabelIsNotSentAgainAndAnotherUsersLabelIsRefused() {
        PlatformStandIn.signIn("carol", "secret123")
        awaitLabelDriver()
        val label = StoredLabels.store("QL0105", 0x54, floatArrayOf(4f, 5f, 6f, 7f, 8f), floatArrayOf(50f, 51f, 52f, 53f, 54f))
        // read first with four records, later with the fifth
        val file = label.setting!!.file!!
        val records = file.readBytes()
        file.writeBytes(records.copyOf(records.size / 5 * 4))
        assertEquals(4, LabelPost.uploadLabel(label)!!.pushedAmount)

        val again = LabelPost.uploadLabel(label)!!
        assertTrue(again.success)
        assertEquals(4, again.pushedAmount)
        assertNull(again.uploadFilePath)
        assertEquals(1, Regex("\\[label] ${label.id} /").findAll(PlatformStandIn.log()).count())

        val sign = PlatformUserClient.signService
        assertEquals(0, sign.getVerifyCodeRegister("13700000004").blockingFirst().status)
        assertEquals(0, sign.register("dave", "pass5678", "", "13700000004", PlatformStandIn.code("13700000004")).blockingFirst().status)
        PlatformStandIn.signIn("dave", "pass5678")
        file.writeBytes(records)
        val refused = LabelPost.uploadLabel(label)!!
        assertFalse(refused.success)
        assertEquals(201, refused.status)
        assertEquals(0, refused.pushedAmount)
    }
}
