package com.telrenia.android.localnews.network.rsp

import app.api.ApiResponse

/**
 * The envelope of every backend reply: a status code (0 is success), a message and the payload.
 */
open class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
    val requestId: String? = null,
) : ApiResponse<T> {
    override fun code(): Int = code
    override fun msg(): String? = msg
    override fun data(): T? = data
}
