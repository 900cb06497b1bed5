/*
 * Treats a CancellationException, or any subclass of it, as a cancellation for request flows.
 */
package mycontent

import java.util.concurrent.CancellationException
import app.api.CancelPredicate

class CancellationRetryPredicate : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }

}
