package com.quadaria.nfctemp.platform

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * Sign-in through the app's own client (PlatformUserClient, SignService and the sign beans)
 * against the platform server stand-in, started on a free loopback port with one account.
 */
class SignInJobTest {

    companion object {
        private lateinit var server: Process

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val port = ServerSocket(0).use { it.localPort }
            val java = File(System.getProperty("java.home"), "bin/java").path
            server = ProcessBuilder(java, "stubs/platform-server/PlatformServer.java", "--port", "$port",
                    "--user", "13800000001,alice,secret123")
                    .redirectErrorStream(true)
                    .redirectOutput(File.createTempFile("platform-server", ".log"))
                    .start()
            val deadline = System.currentTimeMillis() + 30_000
            while (true) {
                try {
                    Socket("127.0.0.1", port).close()
                    break
                } catch (e: java.io.IOException) {
                    check(server.isAlive && System.currentTimeMillis() < deadline) { "platform server did not start" }
                    Thread.sleep(200)
                }
            }
            // read by Host before the client builds its Retrofit
            System.setProperty("platform.host", "http://127.0.0.1:$port")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.destroy()
            System.clearProperty("platform.host")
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
