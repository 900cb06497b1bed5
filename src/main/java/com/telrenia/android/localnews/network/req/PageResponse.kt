package com.telrenia.android.localnews.network.req

/**
 * One page of a paged list. nextPage and token are what the client sends back for the next page;
 * maxCreateTime is the newest create time the page holds; lists paged by id cursor send
 * nextMaxId back as max_id.
 */
open class PageResponse<T>(
    val list: List<T> = emptyList(),
    val nextPage: Int = 0,
    val token: String = "",
    private val hasNext: Boolean = false,
    val maxCreateTime: Long = 0,
    val nextMaxId: Long = 0,
) {
    fun hasNext(): Boolean = hasNext
}
