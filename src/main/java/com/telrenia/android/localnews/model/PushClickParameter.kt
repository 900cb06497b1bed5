package com.telrenia.android.localnews.model

import java.io.Serializable

/**
 * What a tapped notification carries to the screen it opens: where it came from (from), the push
 * and the news it names, and the values its click report sends.
 */
class PushClickParameter(
    val notifyId: Int = 0,
    val from: Int = 0,
    val pushAction: Int = 0,
    val eventFun: String = "",
    val noticeType: String? = "",
    val pushId: String = "",
    val jumpPage: String = "",
    val objType: Int = 0,
    val newsId: Long = 0,
    val resId: Int = 0,
    val id: Long = 0,
    val eventId: String? = null,
    val mediaId: String? = null,
    val recommendType: String? = null,
    val stateName: String? = null,
    val cityName: String? = null,
    val iso: String? = null,
    val isHeadsUp: Boolean = false,
    val newsEvent: String? = null,
    val fromFcm: Boolean = false,
) : Serializable
