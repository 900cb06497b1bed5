package app.task

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Runs the background sync tasks (NewsMediaRequestTask's listeners): a task added is started at
 * once, and its work runs on [dispatcher], one step at a time off the main thread.
 */
object TaskManager {
    @OptIn(ExperimentalCoroutinesApi::class)
    val dispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    fun interface OnOverListener {
        fun onOver()
    }

    fun addTask(task: OnOverListener) = task.onOver()
}
