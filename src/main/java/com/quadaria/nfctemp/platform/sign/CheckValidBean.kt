package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/check_valid. status: 0 the name is free, 1 it is taken.
 */
class CheckValidBean {
    var status: Int = 0
    var msg: String? = null
}
