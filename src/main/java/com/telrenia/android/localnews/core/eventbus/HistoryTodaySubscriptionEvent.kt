package com.telrenia.android.localnews.core.eventbus

/** The history-today subscription changed. */
class HistoryTodaySubscriptionEvent
