package app.future

import androidx.concurrent.futures.f_2
import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Lambda
import java.util.concurrent.CancellationException

class FutureCompletionHandler(
    private val completer: f_2<Any?>,
    private val deferred: Deferred<Any?>
) : Lambda<Unit>(1), (Throwable?) -> Unit {
    /**
     * Runs once the deferred finishes. A null cause means it completed normally, so getCompleted()
     * has a value to return.
     */
    override fun invoke(cause: Throwable?) {
        when {
            cause != null -> {
                // Cancellation cancels the future, while any other cause is passed on as a
                // failure.
                if (cause is CancellationException) {
                    completer.d = true
                    val future = completer.b
                    if (future != null && future.u.cancel(true)) {
                        completer.a()
                    }
                } else {
                    completer.d = true
                    val future = completer.b
                    if (future != null && future.a(cause)) {
                        completer.a()
                    }
                }
            }
            else -> {
                val result = deferred.getCompleted()
                completer.d = true
                val future = completer.b
                if (future != null && future.u.set(result)) {
                    completer.a()
                }
            }
        }
    }
}
