package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/get_user_info; its data is also what the manage screen reads from the stored
 * sign-in JSON.
 */
class UserInfoBean {
    var status: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var username: String? = null
        var phone: String? = null
        /** Milliseconds since the epoch; 0 when unknown. */
        var createTime: Long = 0
        var lastLoginTime: Long = 0
    }
}
