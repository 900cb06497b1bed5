/*
 * Drives a lazily started Job from lifecycle events: ON_PAUSE starts it, ON_DESTROY cancels it,
 * and other events are ignored.
 */
package app.news.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

internal class JobLifecycleObserver(private val job: Job) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Job.start() has no effect on a job already started or completed, so later pauses do
            // not run it again.
            Lifecycle.Event.ON_PAUSE -> if (!job.isActive) {
                job.start()
            }
            Lifecycle.Event.ON_DESTROY -> {
                job.cancel()
            }
            else -> {
                // ignored
            }
        }
    }
}
