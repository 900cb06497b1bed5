/*
 * Treats a throwable as a cancellation only when it is a CancellationException or a subclass.
 */
package core.push.data

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

class CancellationExceptionFilter : CancelPredicate {

    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }
}
