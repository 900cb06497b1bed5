package com.telrenia.android.localnews.core.eventbus

/** The listen-news playback state (a PlaybackStateCompat state) changed. */
class ListenNewsPlayStatusEvent(val playbackState: Int)
