package com.quadaria.nfctemp.platform.sign

/**
 * Answer of /user/login, /user/yanlogin and /user/tokenLogin.
 * status: 0 signed in, 1 no such user, 2 wrong password (or wrong code).
 */
class SignInBean {
    /**
     * status : 0
     * msg : login success
     * data : {"id":10001,"username":"...","phone":"...","token":"...","password":"...","createTime":...,"lastLoginTime":...}
     */

    var status: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    /**
     * The signed-in user. Kept as JSON (LoginState.remark, SettingsStore's sign user info), which
     * the manage screen reads back as a UserInfoBean.DataBean and the push reads for the user id,
     * so it carries the fields of both.
     */
    class DataBean {
        var id: Int = 0
        var username: String? = null
        var phone: String? = null
        var token: String? = null
        var password: String? = null
        var createTime: Long = 0
        var lastLoginTime: Long = 0
    }
}
