package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** The election discussion a detail call returns; blackType and blackEndTime (millis) as in UgcDetailInfoRsp. */
class ElectionDetailInfoRsp(val news: News? = null, val blackType: Int = 0, val blackEndTime: Long = 0)
