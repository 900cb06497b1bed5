package app.push.notify

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

/**
 * Only cancellation makes isCancellation true. Every other throwable returns false.
 */
class CancellationExceptionHandler : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }

}
