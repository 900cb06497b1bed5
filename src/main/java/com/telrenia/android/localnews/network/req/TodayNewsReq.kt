/*
 * A request whose type and token may be null; page defaults to zero.
 */
package com.telrenia.android.localnews.network.req

class TodayNewsReq(val type: String? = null, val page: Int = 0, val token: String? = null)
