package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/getCode and /user/getregisterCode. status: 0 code sent, 3 the phone is (for
 * sign-up) already or (for reset) not registered.
 */
class VerifyCodeBean {
    var status: Int = 0
    var msg: String? = null
}
