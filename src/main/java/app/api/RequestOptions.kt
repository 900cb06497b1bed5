/*
 * Per-request settings, of which only page can change after construction.
 */
package app.api

class RequestOptions(
    var page: Int = 0,
    val fetcher: (suspend () -> Unit)? = null,
    val cacheEnabled: Boolean = false,
    val listener: CancelPredicate? = null
)
