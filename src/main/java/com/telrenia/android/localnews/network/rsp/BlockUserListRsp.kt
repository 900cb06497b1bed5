package com.telrenia.android.localnews.network.rsp

/** A user the current user blocked. */
class BlockUserListRsp(
    val userId: Long = 0,
    val adminCode: String = "",
    val photo: String = "",
    val name: String = "",
    val showName: String = "",
    val cityShow: String = "",
    val joinTime: Long = 0,
    /** When it was blocked, to order the block list. */
    val updateTime: Long = 0,
)
