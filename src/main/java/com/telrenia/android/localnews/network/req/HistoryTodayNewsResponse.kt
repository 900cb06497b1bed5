package com.telrenia.android.localnews.network.req

import com.telrenia.android.localnews.model.News

/** Today in history: isFilter 1 drops the answer; the news shows only with openFlag 1 and isToday 1. */
class HistoryTodayNewsResponse(
    val list: List<News> = emptyList(),
    val isFilter: Int = 0,
    val openFlag: Int = 0,
    val isToday: Int = 0,
)
