package com.quadaria.nfctemp.platform.upgrade

/**
 * Answer of /client/apk/upload. status: 0 the file is published.
 */
class UploadResultBean {
    var status: Int = 0
    var msg: String? = null
}
