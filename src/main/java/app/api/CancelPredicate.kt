package app.api

/**
 * Tells which errors of a request are a cancellation: those are dropped instead of being handled
 * as a failed request.
 */
fun interface CancelPredicate {
    fun isCancellation(e: Throwable): Boolean
}
