package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** The morning or evening paper; isFilter 1 means it is not shown to this user. */
class DailyPaperResp(val isFilter: Int = 0, val list: List<News>? = null)
