package com.telrenia.android.localnews.network.rsp

/** The user placed in the new city, and whether election content is on there. */
class UpdateCityRsp(val user: User? = null, val electionFlag: String? = null)
