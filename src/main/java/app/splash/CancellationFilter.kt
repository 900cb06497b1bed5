/*
 * Counts a throwable as a cancellation only if it is a java.util.concurrent.CancellationException
 * or a subclass of it.
 */
package app.splash

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

class CancellationFilter : CancelPredicate {
    override fun isCancellation(t: Throwable): Boolean = t is CancellationException
}
