package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/forget_password. status: 0 changed, 1 not changed, 2 code incorrect, 3 code
 * expired or not sent, 4 no such user.
 */
class ForgetPwdBean {
    var status: Int = 0
    var msg: String? = null
}
