package com.telrenia.android.localnews.network.rsp

/** Push and cache settings from the backend config (seconds, days, minutes). */
class AppConfig(
    val pushExpire: Int? = null,
    val pushDataEffectiveDays: Int? = null,
    val clearCacheDays: Int? = null,
    val pushNewsPullInterval: Int? = null,
    val maxNoticeShowSize: Int? = null,
    val unlockPushShowCount: Int? = null,
    val maxSysNoticeShowSize: Int? = null,
)
