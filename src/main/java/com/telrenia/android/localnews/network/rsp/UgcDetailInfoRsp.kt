package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A user post; blackType and blackEndTime (millis) tell whether the poster is blocked and until when. */
class UgcDetailInfoRsp(val news: News? = null, val blackType: Int = 0, val blackEndTime: Long = 0)
