/*
 * Network request model that carries only a token string.
 */
package com.telrenia.android.localnews.network.req

data class HotNewsReq(
    val token: String,
)
