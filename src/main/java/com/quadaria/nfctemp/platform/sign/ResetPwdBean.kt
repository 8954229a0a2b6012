package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/reset_password. status: 0 changed, 1 not signed in, 2 wrong old password.
 */
class ResetPwdBean {
    var status: Int = 0
    var msg: String? = null
}
