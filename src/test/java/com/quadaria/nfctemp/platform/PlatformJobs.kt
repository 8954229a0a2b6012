package com.quadaria.nfctemp.platform

import android.os.Looper
import app.executor.AppExecutors
import app.label.session.LabelFileStore
import org.robolectric.RuntimeEnvironment
import app.login.LoginState
import app.util.Navigator
import app.util.SettingsStore
import com.google.gson.Gson
import com.quadaria.nfctemp.platform.sign.SignInBean
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import androidx.core.content.FileProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * The platform server stand-in of the platform job tests: one process per Robolectric sandbox (the
 * app's Retrofit clients are singletons of the sandbox) with the accounts 13800000009 / carol and
 * 13800000010 / erin (password secret123), its output kept to read the codes it prints.
 */
object PlatformStandIn {
    private val log = File.createTempFile("platform-server", ".log")
    private val started by lazy { PlatformServerProcess.start(log, "--user", "13800000009,carol,secret123", "--user", "13800000010,erin,secret123") }

    /** Starts it on first use and points Host at it again (another test may have moved platform.host). */
    fun host(): String = started.also { System.setProperty("platform.host", it) }

    /** The last verification code the server printed for [phone]. */
    fun code(phone: String): String =
        Regex("verification code for $phone .*: (\\d{6})").findAll(log.readText()).last().groupValues[1]

    fun log(): String = log.readText()

    /** Signs in through the app's SignService and keeps the state as the sign screens do (Navigator). */
    fun signIn(name: String, password: String) {
        host()
        val user = PlatformUserClient.signService.login(name, password).blockingFirst().data!!
        Navigator.postLoginEventAsync(LoginState(true, user.phone!!, user.token!!, password, Gson().toJson(user)))
        idleUntil { Gson().fromJson(SettingsStore.getInstance().signUserInfo, SignInBean.DataBean::class.java)?.id == user.id }
    }

    /** Publishes app version [name] ([code]) through the app's own UpgradeService.upload. */
    fun publish(name: String, code: Int) {
        host()
        val apk = RequestBody.create(MediaType.parse("application/vnd.android.package-archive"), ByteArray(2048) { it.toByte() })
        check(PlatformPublicClient.upgradeService.upload(name, code, "nfctemp-$name.apk",
                MultipartBody.Part.createFormData("file", "nfctemp-$name.apk", apk)).blockingFirst().status == 0)
    }
}

/**
 * Idles the main looper until [done] holds, while the app's threads, Rx and EventBus work; its clock
 * goes on with the real one, so delayed posts run.
 */
fun idleUntil(seconds: Int = 20, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out; platform server stand-in said:\n" + PlatformStandIn.log().takeLast(1500) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs [block] on the app's disk executor (Room refuses the main thread) and gives its result. */
fun <T> onDiskIO(block: () -> T): T =
        FutureTask(block).also { AppExecutors.instance.diskIO.execute(it) }.get(10, TimeUnit.SECONDS)

/**
 * FileProvider keeps each authority's roots in a static cache, which in a shared Robolectric
 * sandbox still names an earlier test's app directories: forgotten before a test shares a file.
 */
fun forgetFileProviderRoots() = ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()

/**
 * Waits for the app's start-up thread (CurApp → LabelDriver.init) to point the label files at this
 * test's app, so labels stored next land where the app reads them.
 */
fun awaitLabelDriver() {
    val filesDir = RuntimeEnvironment.getApplication().filesDir.path
    idleUntil { ReflectionHelpers.getStaticField<File?>(LabelFileStore::class.java, "labelRootDir")?.path?.startsWith(filesDir) == true }
}
