package common

import app.util.SettingsStore

/**
 * The signed-in user for requests that need it. Sign-in posts a LoginState whose remark is the
 * sign-in answer's data as JSON (SignInBean.DataBean); SettingsStore keeps it as the sign user info
 * and clears it on sign-out, so this reads it from there rather than keeping a second copy.
 */
class UserStore private constructor() {

    /**
     * The stored SignInBean.DataBean JSON; "" when no one is signed in.
     */
    fun getSignInJson(): String? = SettingsStore.getInstance().signUserInfo

    companion object {
        private val instance = UserStore()

        fun getInstance(): UserStore = instance
    }
}
