package app.news.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Creates a lazily started coroutine running [block]. An observer on [lifecycle]
 * starts it when the PAUSE event occurs and cancels it on the DESTROY event;
 * the observer is removed once the job completes.
 *
 * @param block the coroutine code which will be invoked in this coroutine.
 */
fun LifecycleCoroutineScope.launchWhenPaused(
    lifecycle: Lifecycle,
    block: suspend () -> Unit
): Job {
    // LAZY keeps the block from running until JobLifecycleObserver starts it on PAUSE.
    val job = launch(start = CoroutineStart.LAZY) { block() }
    val observer = JobLifecycleObserver(job)
    lifecycle.addObserver(observer)
    // Runs on normal completion and on cancellation, so the lifecycle never keeps the observer
    // after the job ends.
    job.invokeOnCompletion {
        lifecycle.removeObserver(observer)
    }
    return job
}
