package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.model.News

/** Text-to-speech moved on to the next news. */
class TTSPlayNextEvent(val news: News)
