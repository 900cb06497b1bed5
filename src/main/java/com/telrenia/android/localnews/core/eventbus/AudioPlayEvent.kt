package com.telrenia.android.localnews.core.eventbus

/** The listen-news player started or stopped. */
class AudioPlayEvent(val isPlaying: Boolean)
