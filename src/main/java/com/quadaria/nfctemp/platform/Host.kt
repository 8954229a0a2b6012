package com.quadaria.nfctemp.platform

object Host {
    private const val HOST_URL = "https://203.0.113.10"
    private const val HOST_URL_DEBUG = "http://192.168.1.29:8089"
    private const val HELP_PATH = "/help"

    /**
     * 远程服务器URL: the fixed address, unless the system property platform.host names another (the
     * platform server's stand-in on this machine, stubs/platform-server, for runs and tests).
     */
    @get:JvmName("host")
    val host: String get() = System.getProperty("platform.host") ?: HOST_URL

    /**
     * @return 远程服务器URL
     */
    fun getHost(): String {
        return host
    }

    fun getHelpUrl(): String {
        return getHost() + HELP_PATH
    }
}
