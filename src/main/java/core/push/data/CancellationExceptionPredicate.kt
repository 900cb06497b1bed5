/*
 * Returns true only for CancellationException or its subclasses; every other throwable counts as
 * not cancelled.
 */
package core.push.data

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

class CancellationExceptionPredicate : CancelPredicate {

    override fun isCancellation(e: Throwable): Boolean {
        return e is CancellationException
    }
}
