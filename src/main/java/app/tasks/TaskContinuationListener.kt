/*
 * Bridges a Task's completion into a waiting coroutine; await attaches it with DirectExecutor.
 */
package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation

class TaskContinuationListener<TResult>(@JvmField val continuation: CancellableContinuation<TResult>) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        val exception = task.exception
        // An exception takes priority; a cancelled task without one cancels the continuation, and
        // any other task resumes it with its result.
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }
}
