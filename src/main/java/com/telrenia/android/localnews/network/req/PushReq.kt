/*
 * A request with a type and a token the caller may replace later.
 */
package com.telrenia.android.localnews.network.req

/**
 * Only token is var, so it can be set after the request is built; type stays fixed.
 */
class PushReq(val type: Int = 0, var token: String = "")
