package com.quadaria.nfctemp.platform

import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket

/**
 * Starts the platform server stand-in (stubs/platform-server/PlatformServer.java, run by the JDK's
 * source launcher) on a free loopback port, waits until it listens and points Host at it through the
 * system property platform.host. The process ends with the JVM. Used by the start command and the
 * platform tests.
 */
object PlatformServerProcess {

    /** Output goes to [log], or to this process's own output when null. Returns the host URL. */
    fun start(log: File?, vararg options: String): String {
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val builder = ProcessBuilder(listOf(java, "stubs/platform-server/PlatformServer.java", "--port", "$port") + options)
        if (log == null) builder.inheritIO() else builder.redirectErrorStream(true).redirectOutput(log)
        val server = builder.start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                break
            } catch (e: IOException) {
                check(server.isAlive && System.currentTimeMillis() < deadline) { "platform server did not start" }
                Thread.sleep(200)
            }
        }
        val host = "http://127.0.0.1:$port"
        System.setProperty("platform.host", host)
        return host
    }
}
