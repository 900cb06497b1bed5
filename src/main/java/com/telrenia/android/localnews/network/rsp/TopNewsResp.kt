package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** Top news; token asks for the next page. */
class TopNewsResp(val list: List<News>? = null, val token: String? = null)
