/*
 * A request carrying a type and a status, both plain ints.
 */
package com.telrenia.android.localnews.network.req

class NoticeConfigReq(val type: Int = 0, val status: Int = 0)
