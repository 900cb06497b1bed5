package executor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The app's shared executors: [scheduler] runs the periodic background jobs (the analytics flush). */
class AppExecutors private constructor() {
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "app-scheduler").apply { isDaemon = true }
    }

    companion object {
        @JvmStatic val instance: AppExecutors by lazy { AppExecutors() }
    }
}
