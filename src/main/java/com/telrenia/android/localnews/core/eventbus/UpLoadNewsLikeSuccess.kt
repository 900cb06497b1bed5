package com.telrenia.android.localnews.core.eventbus

/** A news like reached the backend. */
class UpLoadNewsLikeSuccess(val newsId: Long)
