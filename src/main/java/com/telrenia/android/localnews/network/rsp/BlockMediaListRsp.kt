package com.telrenia.android.localnews.network.rsp

/** A media the user blocked. */
class BlockMediaListRsp(
    val mediaId: Int = 0,
    val mediaName: String = "",
    val iconUrl: String = "",
    val homeUrl: String = "",
    /** When it was blocked, to order the block list. */
    val updateTime: Long = 0,
)
