/*
 * A request holding a page, a limit, a type and a maxTime value.
 */
package com.telrenia.android.localnews.network.req

/**
 * All four fields default to zero and are fixed once the request is built.
 */
class NewestReq(val page: Int = 0, val limit: Int = 0, val type: Int = 0, val maxTime: Long = 0)
