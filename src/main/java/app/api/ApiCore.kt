package app.api

import android.app.Application
import com.common.android.coroutinehttp.lib.ApiException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The engine behind BaseApi: it holds the Retrofit service and runs requests on it, as flows
 * (flowResp, collected by sendFlow) or as one call (request).
 */
class ApiCore<T> {
    var application: Application? = null
    var errorHandler: ErrorHandler<*>? = null
    var dispatcher: CoroutineDispatcher = Dispatchers.IO
    var service: T? = null

    /**
     * Collects the flow: a response with an ok code hands its non-null data to onSuccess; a
     * response with another code, and an error thrown by the flow, go to handleError.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <V> sendFlow(
        flow: Flow<ApiResponse<V>>,
        options: FlowOptions,
        onFailure: ((Throwable) -> Unit)?,
        onSuccess: (suspend (V & Any) -> Unit)?
    ) {
        val source = flow as Flow<Any?>
        val onData: suspend (Any?) -> Unit = { value ->
            val data = if (value is ApiResponse<*>) value.data() else value
            if (data != null) onSuccess?.invoke(data as (V & Any))
        }
        val onError = FlowRespContinuation(this, source, options, onFailure)
        source.catch { onError(it) }
            .collect(FlowRespCollector(this, source, options, onFailure, onData))
    }

    fun <V> flowResp(context: CoroutineContext, request: T.() -> Flow<V>): Flow<V> =
        service!!.request().flowOn(context)

    /**
     * Runs one call on the dispatcher. The response comes back whatever its code (the callers read
     * it); an exception is the error of the result, or is thrown on when options.listener calls it
     * a cancellation.
     */
    suspend fun <V> request(options: RequestOptions, request: suspend T.() -> V): ApiResult<V> =
        withContext(dispatcher) {
            try {
                ApiResult(service!!.request(), null)
            } catch (e: Exception) {
                if (options.listener?.isCancellation(e) == true) throw e
                errorHandler?.onException(e)
                ApiResult(null, e)
            }
        }

    /**
     * A cancellation (as options.cancelPredicate tells) is dropped. Any other error goes to the
     * error handler, then to onFailure, or is thrown when there is none and options.throwError is
     * set.
     */
    fun handleError(
        flow: Flow<Any?>,
        error: Throwable,
        options: FlowOptions,
        onFailure: ((Throwable) -> Unit)?
    ) {
        if (options.cancelPredicate?.isCancellation(error) == true) return
        errorHandler?.handleError(error)
        if (onFailure != null) {
            onFailure(error)
        } else if (options.throwError) {
            throw error
        }
    }
}
