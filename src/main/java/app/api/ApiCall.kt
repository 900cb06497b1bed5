package app.api

/**
 * A request with the default options: the result or the error, never thrown.
 */
suspend fun <T, V> ApiService<T>.apiCall(request: suspend T.() -> V): ApiResult<V> =
    request(RequestOptions(), request)
