package com.quadaria.nfctemp.platform

object Host {
    private const val HOST_URL = "http://203.0.113.10"
    private const val HOST_URL_DEBUG = "http://192.168.1.29:8089"
    private const val HELP_PATH = "/help"

    /**
     * @return 远程服务器URL
     */
    fun getHost(): String {
        return HOST_URL
    }

    fun getHelpUrl(): String {
        return getHost() + HELP_PATH
    }
}
