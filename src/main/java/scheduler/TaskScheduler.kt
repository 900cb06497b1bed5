package scheduler

import android.os.Handler
import android.os.Looper

/** Runs tasks on the main thread after a delay; scheduling a task again replaces its pending runs. */
object TaskScheduler {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs [task] [times] times, [delayMillis] apart, the first after [delayMillis]. */
    fun schedule(task: Runnable, delayMillis: Long, times: Int) {
        handler.removeCallbacks(task)
        for (i in 1..times) handler.postDelayed(task, delayMillis * i)
    }
}
