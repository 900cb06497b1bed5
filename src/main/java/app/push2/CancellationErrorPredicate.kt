/*
 * Treats an error as a cancellation only when it is a java.util.concurrent.CancellationException
 * or a subclass of it.
 */
package app.push2

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

class CancellationErrorPredicate : CancelPredicate {

    override fun isCancellation(error: Throwable) = error is CancellationException
}
