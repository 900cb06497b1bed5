/*
 * Classifies failures as retryable for the NewsApi error hooks: handleError returns the result,
 * while onException computes it and discards it. Only I/O failures count as retryable, either
 * thrown directly or as the direct cause of a CancellationException.
 */
package api

import app.api.ErrorHandler
import com.common.android.coroutinehttp.lib.ApiException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class NetworkErrorHandler : ErrorHandler<NewsApi> {
    override fun handleError(throwable: Throwable): Boolean {
        throwable.toString()
        return isRetryable(throwable)
    }

    override fun onException(exception: Exception) {
        isRetryable(exception)
    }

    fun isRetryable(exception: Throwable): Boolean {

        if (exception is SocketTimeoutException ||
            exception is UnknownHostException ||
            exception is IOException
        ) {
            return true
        }
        // An ApiException that is not an I/O error is never retryable. A CancellationException is
        // retryable only when its direct cause is an I/O failure, for example a cancellation
        // caused by a SocketTimeoutException.
        if (exception !is ApiException) {

            exception.toString()

            if (exception is CancellationException) {

                if (exception.cause != null) {
                    if (exception.cause is SocketTimeoutException ||
                        exception.cause is UnknownHostException ||
                        exception.cause is IOException
                    ) {
                        exception.cause.toString()
                        return true
                    } else {
                        exception.cause.toString()
                    }
                }

            }

        }
        return false
    }


}
