package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** A page of a media's news. */
class NewsMediaPageRsp(val list: List<News>? = null)
