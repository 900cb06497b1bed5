/*
 * Completes a CallbackToFutureAdapter completer once a Deferred finishes, for use with
 * invokeOnCompletion: a CancellationException cancels the future, any other cause fails it, and a
 * null cause passes on the deferred's value.
 */
package app.future

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Lambda
import java.util.concurrent.CancellationException

class FutureCompletionHandler(
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val deferred: Deferred<Any?>
) : Lambda<Unit>(1), (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        when {
            cause != null -> {
                if (cause is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(cause)
                }
            }
            else -> {
                // A null cause means the deferred finished normally, so getCompleted returns its
                // value without suspending.
                val result = deferred.getCompleted()
                completer.set(result)
            }
        }
    }
}
