package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** The reply of /api/news/v2/dailyTopNewsList: the day's top news to listen to. */
class ListenNewsListResp(val dailyTopNews: DailyTopNews? = null) {
    /** dayTime: the day, in epoch seconds. */
    class DailyTopNews(val dayTime: Long = 0, val list: List<News>? = null)
}
