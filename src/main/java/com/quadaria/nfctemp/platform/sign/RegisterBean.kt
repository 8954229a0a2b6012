package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/register. status: 0 registered, 1 user name taken, 2 phone taken, 4 code
 * expired, 5 no code sent, 6 code incorrect.
 */
class RegisterBean {
    var status: Int = 0
    var msg: String? = null
}
