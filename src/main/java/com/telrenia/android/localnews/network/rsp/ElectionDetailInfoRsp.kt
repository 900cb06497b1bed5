package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** The election discussion a detail call returns. */
class ElectionDetailInfoRsp(val news: News? = null)
