package sdk

import app.news.util.NewsCoroutines
import app.splash.SplashViewModel
import app.splash.loadUserCoroutine
import app.task2.syncTaskInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import task.TaskRunner

/**
 * Splash work that waits for the app's session (TaskRunner): kind 2 loads the user into the splash's
 * view model and syncs the task centre once the session is there.
 */
class ViewModelCallbacks(private val viewModel: SplashViewModel, private val kind: Int) : TaskRunner.Listener {
    override fun onEvent(event: TaskRunner.Event?) {
        if (kind == 2) {
            // A scope of its own, so leaving the splash does not stop the user load.
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                loadUserCoroutine(viewModel)
            }
            syncTaskInfo()
        }
    }
}
