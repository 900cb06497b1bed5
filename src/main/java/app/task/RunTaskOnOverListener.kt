/*
 * Completion listener for the task manager: each onOver launches a new coroutine on the manager's
 * dispatcher, requests the task's news media flow, then invokes the optional callback.
 */
package app.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class RunTaskOnOverListener(
    private val task: NewsMediaRequestTask,
    private val onOverCallback: (() -> Unit)?
) : TaskManager.OnOverListener {
    override fun onOver() {
        CoroutineScope(TaskManager.dispatcher + NewsCoroutines.exceptionHandler).launch {
            task.requestNewsMediaFlow()
            onOverCallback?.invoke()
        }
    }
}
