package com.telrenia.android.localnews.network.req

/**
 * A page of local news. empty tells that the city had no local news, so the list was filled from
 * elsewhere.
 */
class LocalPageResponse<T>(
    val list: List<T> = emptyList(),
    val token: String = "",
    val empty: Boolean = false,
    val suggested_tags: List<String>? = null,
)

