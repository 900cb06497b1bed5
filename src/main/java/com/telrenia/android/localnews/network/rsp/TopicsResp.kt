/*
 * Response model with a nullable string list, so callers handle both null and empty.
 */
package com.telrenia.android.localnews.network.rsp

data class TopicsResp(
    val list: List<String>?,
)
