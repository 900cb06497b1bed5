/*
 * Collects values emitted by a response flow. An ApiResponse whose code is not OK goes to the
 * core's error handling as an ApiException carrying its code and message, with a null message
 * replaced by an empty string. Any other value reaches onSuccess.
 */
package app.api

import com.common.android.coroutinehttp.lib.ApiException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowRespCollector<T>(
    private val api: ApiCore<T>, private val flow: Flow<Any?>, private val options: FlowOptions,
    private val onFailure: ((Throwable) -> Unit)?,
    private val onSuccess: (suspend (Any?) -> Unit)?
) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is ApiResponse<*>) {
            if (!value.isCodeOk()) {
                api.handleError(flow, ApiException(value.code(), value.msg() ?: ""), options, onFailure)
                return
            }
        }
        onSuccess?.invoke(value)
    }
}
