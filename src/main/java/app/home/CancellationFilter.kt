/*
 * Treats only CancellationException and its subclasses as cancellation when a request fails.
 */
package app.home

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

class CancellationFilter : CancelPredicate {
    override fun isCancellation(t: Throwable): Boolean {
        return t is CancellationException
    }
}
