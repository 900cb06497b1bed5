package app.api

/**
 * Options of one sendFlow call. An error that cancelPredicate calls a cancellation is dropped; any
 * other error goes to onFailure, or, with no onFailure, is thrown to the caller when throwError is
 * set.
 */
class FlowOptions(
    val throwError: Boolean = false,
    val cancelPredicate: CancelPredicate? = null
)
