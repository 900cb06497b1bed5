package app.api

import kotlinx.coroutines.flow.Flow

// Passes an error thrown by the response flow to the api's error handling.
class FlowRespContinuation<T>(
    private val api: ApiCore<T>, private val flow: Flow<Any?>, private val options: FlowOptions,
    private val onFailure: ((Throwable) -> Unit)?
) {

    /**
     * Only the error varies per call; the flow, options and failure callback are fixed when this
     * is built.
     */
    suspend operator fun invoke(error: Throwable) {
        api.handleError(flow, error, options, onFailure)
    }
}
