package app.executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * An executor that runs its tasks one after another on a single background thread.
 */

class SingleThreadExecutor: Executor {
    private val executor: Executor

    init {
        // Tasks run in submission order, one after another, on one background thread.
        executor = Executors.newSingleThreadExecutor()
    }
    override fun execute(command: Runnable) {
        executor.execute(command)
    }
}
