package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.NewsMedia

/**
 * A page of media by sequence, with the filters the client keeps for showing them (filterType,
 * languageFilter).
 */
class MediaSequenceResp(
    val list: List<NewsMedia>? = null,
    val filterType: Int = 0,
    val languageFilter: String = "",
    private val hasNext: Boolean = false,
) {
    fun hasNext(): Boolean = hasNext
}
