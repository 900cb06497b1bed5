package com.telrenia.android.localnews.network.rsp

/**
 * The envelope of every backend reply: a status code (0 is success), a message and the payload.
 */
open class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
)
