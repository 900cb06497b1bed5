package com.telrenia.android.localnews.network.rsp

/** The push categories the user has switched off. */
class GetPushByCategoryResp(val pushCategoryClose: List<Int>? = null)
