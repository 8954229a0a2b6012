package com.quadaria.nfctemp.platform

import android.os.Looper
import app.executor.AppExecutors
import com.quadaria.label.driver.label.Label
import app.label.session.LabelFileStore
import app.label.session.LabelIdentifierImpl
import app.label.session.LabelManagerImpl
import app.label.session.NtfsLabel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.nfclabel.LabelImage
import java.io.File
import java.util.Date
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * The platform server stand-in of the platform job tests: one process per Robolectric sandbox (the
 * app's Retrofit clients are singletons of the sandbox) with the account 13800000009 / carol /
 * secret123, its output kept to read the codes it prints.
 */
object PlatformStandIn {
    private val log = File.createTempFile("platform-server", ".log")
    private val started by lazy { PlatformServerProcess.start(log, "--user", "13800000009,carol,secret123") }

    /** Starts it on first use and points Host at it again (another test may have moved platform.host). */
    fun host(): String = started.also { System.setProperty("platform.host", it) }

    /** The last verification code the server printed for [phone]. */
    fun code(phone: String): String =
        Regex("verification code for $phone .*: (\\d{6})").findAll(log.readText()).last().groupValues[1]

    fun log(): String = log.readText()
}

/** Idles the main looper until [done] holds, while the app's threads, Rx and EventBus work. */
fun idleUntil(seconds: Int = 20, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Stores a label as an NFC read leaves it: the regions of [image] saved through the app's
 * LabelManager and its first [records] records appended to the setting's data file.
 */
fun storeLabel(image: LabelImage, records: Int = image.temperatures().size): Label {
    val context = RuntimeEnvironment.getApplication()
    LabelFileStore.init(context)
    val manager = LabelManagerImpl.get()
    manager.initialize(context)
    val flash = image.flash
    val idBytes = image.tagId()
    // hardware version 1.1: the setting parses the version after its "V" as a number, and the stand-in's 0x1A is not one
    val firmware = image.firmwareInfo.copyOf().also { it[12] = 0x01 }
    val label = NtfsLabel(LabelIdentifierImpl(idBytes).toString(), idBytes, flash.copyOfRange(0, 1024),
            flash.copyOfRange(LabelImage.PAGE_INDEX_ADDRESS, LabelImage.PAGE_INDEX_ADDRESS + 1024),
            "http://www.vendor.example/app/label.apk".toByteArray(), firmware,
            flash.copyOfRange(LabelImage.SETTING_PAGE * 1024, LabelImage.SETTING_PAGE * 1024 + 1024), null, null, Date())
    manager.saveLabel(label)
    val width = if (image.hasHumidity()) 4 else 2
    label.setting!!.file!!.writeBytes(flash.copyOfRange(LabelImage.RECORD_ADDRESS, LabelImage.RECORD_ADDRESS + records * width))
    return label
}

/** Runs [block] on the app's disk executor (Room refuses the main thread) and gives its result. */
fun <T> onDiskIO(block: () -> T): T =
        FutureTask(block).also { AppExecutors.instance.diskIO.execute(it) }.get(10, TimeUnit.SECONDS)
