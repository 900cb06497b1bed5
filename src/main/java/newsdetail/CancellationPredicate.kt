/*
 * Classifies a throwable as a cancellation only when it is a java.util.concurrent
 * CancellationException.
 */
package newsdetail

import java.util.concurrent.CancellationException
import app.api.CancelPredicate

class CancellationPredicate : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }
}
