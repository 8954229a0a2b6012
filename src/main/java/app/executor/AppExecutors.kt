package app.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 */
class AppExecutors(
        val diskIO: Executor,
        val networkIO: Executor,
        val mainThread: Executor
) {
    /**
     * Disk tasks run one at a time; network tasks share THREAD_COUNT threads.
     */
    constructor(): this(SingleThreadExecutor(), Executors.newFixedThreadPool(THREAD_COUNT), MainThreadExecutor())

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Queued on the main looper, so the command runs later and never inline.
            handler.post(command)
        }
    }

    companion object {
        private const val THREAD_COUNT = 3

        /** The one set of pools of the app, built on first use. */
        @JvmStatic
        val instance: AppExecutors by lazy { AppExecutors() }
    }
}
