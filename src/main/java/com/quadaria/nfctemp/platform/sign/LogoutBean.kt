package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/logout. status: 0 signed out.
 */
class LogoutBean {
    var status: Int = 0
    var msg: String? = null
}
