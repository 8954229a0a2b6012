/*
 * Reads and writes app settings and login state in the private "Settings" SharedPreferences file
 * through one singleton that is created on first use. Getters read prefs on every access and
 * return a default when the key is missing. Setters write through one shared Editor and apply
 * asynchronously. Login updates and resets run their writes as one task on diskIO. The temperature
 * unit and symbol all follow from the stored temperature string.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import app.login.LoginState
import app.executor.AppExecutors
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.main.CurApp

/**
 * Represents persistent settings of this app.
 */
class SettingsStore private constructor() {

    private val prefs: SharedPreferences =
            CurApp.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
    /**
     * One editor is shared by all setters, and any apply on it also commits edits staged earlier,
     * such as those from setSettingTemp.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    val percentSign: String = "%"

    val language: String?
        get() = prefs.getString("KEY_SETTING_LANGUAGE", "Chinese")

    val userPhone: String?
        get() = prefs.getString("KEY_USER_PHONE", "")

    val signToken: String?
        get() = prefs.getString("KEY_SIGN_TOKEN", "")

    val temperatureSetting: String?
        get() = prefs.getString("KEY_SETTING_TEMP", "Centigrade")

    /**
     * These escapes are the Unicode degree Celsius and degree Fahrenheit signs.
     */
    val temperatureSymbol: String
        get() = if (isCentigrade) "\u2103" else "\u2109"

    fun getSymbolForType(type: ThValues.TempScale): String {
        return if (type == ThValues.TempScale.CENTIGRADE) "\u2103" else "\u2109"
    }

    val temperatureUnit: ThValues.TempScale
        get() = if (isCentigrade) ThValues.TempScale.CENTIGRADE else ThValues.TempScale.FAHRENHEIT

    val signUserInfo: String?
        get() = prefs.getString("KEY_SIGN_USER_INFO", "")

    /**
     * An exact string compare. A missing key defaults to "Centigrade", which gives true; any other
     * stored value, such as "Fahrenheit", gives the Fahrenheit symbol and unit.
     */
    val isCentigrade: Boolean
        get() = this.temperatureSetting == "Centigrade"

    val isAutoUploadEnabled: Boolean
        get() = prefs.getBoolean("KEY_IS_ENABLE_AUTO_UPLOAD", true)

    val isCustomCloudEnabled: Boolean
        get() = prefs.getBoolean("KEY_IS_ENABLE_CUSTOM_CLOUD", false)

    val isKnownDeleteTemp: Boolean
        get() = prefs.getBoolean("KEY_IS_KNOWN_DELETE_TEMP", false)

    val isLoginSuccess: Boolean
        get() = prefs.getBoolean("KEY_LOGIN_IS_LOGIN_SUCCESS", false)

    fun updateLoginInfo(event: app.login.LoginState) {

        // All five writes run as one task on diskIO, and each setter calls apply on its own.
        AppExecutors.instance.diskIO.execute(Runnable {
            setLoginSuccess(event.isLoginSuccess)
            setSignToken(event.token)
            setUserPhone(event.phoneNumber)
            setLoginPassword(event.password)
            setSignUserInfo(event.remark)
        })
    }

    /**
     * Sets logged-out values: false for success and empty strings for the text fields.
     */
    fun resetLoginInfo() {
        AppExecutors.instance.diskIO.execute(Runnable {
            setLoginSuccess(false)
            setSignToken("")
            setUserPhone("")
            setLoginPassword("")
            setSignUserInfo("")
        })
    }


    fun setAutoUploadEnabled(isEnable: Boolean) {
        editor.putBoolean("KEY_IS_ENABLE_AUTO_UPLOAD", isEnable).apply()
    }

    fun setCustomCloudEnabled(isEnable: Boolean) {
        editor.putBoolean("KEY_IS_ENABLE_CUSTOM_CLOUD", isEnable).apply()
    }

    fun setKnownDeleteTemp(isKnown: Boolean) {
        editor.putBoolean("KEY_IS_KNOWN_DELETE_TEMP", isKnown).apply()
    }

    fun setLoginSuccess(isSuccess: Boolean) {
        editor.putBoolean("KEY_LOGIN_IS_LOGIN_SUCCESS", isSuccess).apply()
    }

    fun setLoginPassword(password: String?) {
        // The password argument is ignored and the stored key is removed, so no password is kept.
        editor.remove("KEY_LOGIN_PASSWORD").apply()
    }

    fun setUserPhone(phoneNumber: String?) {
        editor.putString("KEY_USER_PHONE", phoneNumber).apply()
    }

    fun setSignToken(token: String?) {
        editor.putString("KEY_SIGN_TOKEN", token).apply()
    }

    fun setSettingTemp(unit: String?) {
        // Only stages the value. It is saved by applyChanges or by the next setter that calls
        // apply on the shared editor.
        editor.putString("KEY_SETTING_TEMP", unit)
    }

    fun setSignUserInfo(info: String?) {
        editor.putString("KEY_SIGN_USER_INFO", info).apply()
    }

    fun applyChanges() {
        editor.apply()
    }

    companion object {

        /**
         * Volatile makes the instance created on one thread visible to readers on other threads.
         */
        @Volatile
        private var instance: SettingsStore? = null

        /**
         * Double-checked locking builds one instance. The first call reads CurApp.context, so it
         * must come after that context is set.
         */
        fun getInstance(): SettingsStore {
            if (instance == null) {
                synchronized(SettingsStore::class.java) {
                    if (instance == null) {
                        instance = SettingsStore()
                    }
                }
            }
            return instance!!
        }
    }
}
