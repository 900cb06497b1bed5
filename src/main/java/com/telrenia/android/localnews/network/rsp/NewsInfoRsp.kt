package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** The full news item of a newsInfo or deep-link reply. */
class NewsInfoRsp(val news: News? = null)
