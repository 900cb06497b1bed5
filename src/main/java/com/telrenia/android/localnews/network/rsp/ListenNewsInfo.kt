package com.telrenia.android.localnews.network.rsp

/** A day's listen-news edition: its id and day. */
open class ListenNewsInfo(val dataId: String = "", val dayTime: Long = 0)
