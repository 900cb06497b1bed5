package com.telrenia.android.localnews.model

data class DetailNewsReqRecord(
    val newsId: Long,
    val detailNewsId: Long,
    val type: String
) {
    /**
     * Not in equals or hashCode, so records differing only in id compare equal.
     */
    var id: Long = 0
}
