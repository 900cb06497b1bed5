package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.model.News

/** The listen-news player moved to another news. */
class ListenNewsPlayUpdateEvent(val news: News)
