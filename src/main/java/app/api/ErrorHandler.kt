package app.api

/**
 * The api-wide error handler of an ApiCore: it sees every failed flow (handleError, true when the
 * error is a transport failure worth a retry) and every exception of a request (onException).
 */
interface ErrorHandler<T> {
    fun handleError(throwable: Throwable): Boolean
    fun onException(exception: Exception)
}
