package startup

/**
 * Called once when the home screen is created. Nothing in the code says what it started; the
 * label driver and the repositories are started by CurApp and SplashActivity, so it has no work.
 */
object StartupHelper {
    fun init() {
    }
}
