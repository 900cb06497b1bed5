/*
 * Suspends until a Play services Task finishes, then returns its result, throws its exception, or
 * throws CancellationException if the task was cancelled.
 */
package app.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T {
    // A finished task is read at once; otherwise the listener resumes the suspended coroutine on
    // whatever thread completes the task.
    if (this.isComplete) {
        val e = this.exception
        if (e == null) {
            return if (this.isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                this.result
            }
        } else {
            throw e
        }
    } else {
        return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
            addOnCompleteListener(DirectExecutor, TaskContinuationListener(cont))
        }
    }
}
