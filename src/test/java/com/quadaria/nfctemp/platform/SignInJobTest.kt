package com.quadaria.nfctemp.platform

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import java.io.File

/**
 * Sign-in through the app's own client (PlatformUserClient, SignService and the sign beans)
 * against the platform server stand-in, started on a free loopback port with one account.
 */
class SignInJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            PlatformServerProcess.start(File.createTempFile("platform-server", ".log"), "--user", "13800000001,alice,secret123")
        }
    }

    @Test
    fun signInByPhoneOrNameAndRefusedWithAWrongPassword() {
        val service = PlatformUserClient.signService

        val byPhone = service.login("13800000001", "secret123").blockingFirst()
        assertEquals(0, byPhone.status)
        val user = byPhone.data!!
        assertEquals("alice", user.username)
        assertNotNull(user.token)

        // the session cookie the client keeps lets it read the user's info
        val info = service.getUserInfo(user.id).blockingFirst()
        assertEquals(0, info.status)
        assertEquals("13800000001", info.data!!.phone)

        assertEquals(0, service.login("alice", "secret123").blockingFirst().status)
        assertEquals(2, service.login("alice", "wrong-password").blockingFirst().status)
    }
}
