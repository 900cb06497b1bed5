package com.telrenia.android.localnews.network.rsp

/** The user as the backend stored them with their new city, and whether the election menu shows there. */
class UpdateCityRsp(
    val user: User? = null,
    val electionFlag: Int = 0,
)
