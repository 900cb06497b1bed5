/*
 * A generic list of T items, empty rather than null by default.
 */
package com.telrenia.android.localnews.network.rsp

class NoticeResp<T>(val list: List<T> = emptyList())
