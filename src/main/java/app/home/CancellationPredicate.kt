/*
 * Treats a thrown error as cancellation only when it is a CancellationException.
 */
package app.home

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

class CancellationPredicate : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }
}
