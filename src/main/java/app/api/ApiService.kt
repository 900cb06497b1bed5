/*
 * Declares how calls go out against a service of type T. There is a flow-based send with failure
 * and success callbacks, a builder that runs a flow-producing block on a given coroutine context
 * (IO by default), and a one-shot request that returns an ApiResult.
 */
package app.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext

interface ApiService<T> {

    suspend fun <V> sendFlow(
        flow: Flow<ApiResponse<V>>,
        options: FlowOptions = FlowOptions(false, null),
        onFailure: ((Throwable) -> Unit)? = null,
        onSuccess: (suspend (V & Any) -> Unit)? = null
    )

    fun <V> flowResp(
        context: CoroutineContext = Dispatchers.IO,
        request: T.() -> Flow<V>
    ): Flow<V>

    suspend fun <V> request(
        options: RequestOptions = RequestOptions(),
        request: suspend T.() -> V
    ): ApiResult<V>
}
