package app.api

/**
 * Holds the data or the error; both fields are nullable.
 */
class ApiResult<T>(val data: T?, val error: Exception?) {
    /** Callers take a result apart as `val (data, error) = request { ... }`. */
    operator fun component1(): T? = data
    operator fun component2(): Exception? = error
}
