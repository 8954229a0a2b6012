package com.quadaria.nfctemp.platform.upgrade

/**
 * Answer of /client/apk/checkVersion: the latest published app and where to download it.
 */
class UpgradeInfoBean {
    /**
     * status : 0
     * msg : success
     * data : {"path":"https://download.example/client/apk/download/x.apk","apkInfo":{"versionName":"1.0","versionCode":1}}
     */

    var status: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        /** Download address in the platform's published form; the caller maps its host onto Host.host. */
        var path: String? = null
        var apkInfo: ApkInfoBean? = null

        class ApkInfoBean {
            var versionName: String? = null
            var versionCode: Long = 0
        }
    }
}
