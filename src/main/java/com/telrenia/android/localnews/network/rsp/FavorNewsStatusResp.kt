package com.telrenia.android.localnews.network.rsp

/** Whether the news is in the user's collection. */
class FavorNewsStatusResp(val isFavor: Boolean = false)
