package com.telrenia.android.localnews.network.rsp

/** A user as their home page shows them; joinTime is in seconds. */
class UserHomePage(
    val id: Long = 0,
    val name: String = "",
    val photo: String = "",
    val cityShow: String = "",
    val joinTime: Long = 0,
)
