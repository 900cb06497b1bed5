package com.telrenia.android.localnews.network.req

import com.telrenia.android.localnews.model.News

class HistoryTodayNewsResponse(val list: List<News> = emptyList())
