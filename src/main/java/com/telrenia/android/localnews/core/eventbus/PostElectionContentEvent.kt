package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.model.News

/** The user posted an election discussion. */
class PostElectionContentEvent(val news: News)
