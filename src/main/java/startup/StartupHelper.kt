package startup

/**
 * Start-up work the home screen runs once it is created. CurApp does the app's own set-up (the
 * label driver, Glide, the RxJava error handler); the home screen has nothing left to prepare, so
 * init does nothing.
 */
class StartupHelper private constructor() {

    fun init() {
    }

    companion object {
        val instance: StartupHelper by lazy { StartupHelper() }
    }
}
