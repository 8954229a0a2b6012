/*
 * Holds the outcome of a login with its phone number, token, password and remark, and a flag that
 * tells a real session apart from the placeholder that empty() builds with every field false or
 * null.
 */
package app.login

/**
 * Represents the current registered online session
 */
class LoginState private constructor(
        private val exist: Boolean,
        val isLoginSuccess: Boolean,
        val phoneNumber: String?,
        val token: String?,
        val password: String?,
        val remark: String?
) {
    /**
     * Public construction always marks the state as existing, so only empty() yields isExist
     * false.
     */
    constructor(isLoginSuccess: Boolean, phoneNumber: String, token: String, password: String, remark: String?): this(true, isLoginSuccess, phoneNumber, token, password, remark)

    val isExist : Boolean
        get() = exist

    override fun toString(): String {
        return "isExist= $isExist" + "isLoginSuccess= $isLoginSuccess" + "phoneNumber= $phoneNumber" + "token= $token"
    }

    companion object {
        fun empty(): LoginState {
            return LoginState(false, false, null, null, null, null)
        }
    }

}
