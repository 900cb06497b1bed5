package com.telrenia.android.localnews.network.req

/** The category ids the user follows. */
class PreferenceReq(val categories: List<Int> = emptyList())
