package com.telrenia.android.localnews.network.rsp

/** The reply of /api/news/v2/dailyTopNewsForDay: the days that have briefings, newest first. */
class ListenNewsResp(val list: List<ListenNewsInfo>? = null)
