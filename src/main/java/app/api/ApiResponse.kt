package app.api

/**
 * A response body as the network layer sees it: a code (0 is ok), a message and the data.
 * BaseResponse implements it, so that sendFlow and request can check the code and hand on the data.
 */
interface ApiResponse<T> {
    fun code(): Int
    fun msg(): String?
    fun data(): T?
    fun isCodeOk(): Boolean = code() == 0
}
