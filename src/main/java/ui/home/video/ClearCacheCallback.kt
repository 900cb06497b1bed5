/*
 * Listener that reloads the fragment's video in the background whenever the task runner reports
 * any event.
 */
package ui.home.video

import task.TaskRunner
import androidx.lifecycle.lifecycleScope
import app.news.util.NewsCoroutines
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearCacheCallback(
    val fragment: HomeVideoFragment,
    val cacheToken: String
) : TaskRunner.Listener {
    override fun onEvent(event: TaskRunner.Event?) {
        // Runs on IO within the fragment's lifecycle scope, and failures go to the shared
        // exception handler.
        fragment.lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            fragment.loadVideo()
        }
    }
}
