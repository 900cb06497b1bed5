package com.telrenia.android.localnews.core.eventbus

/** The followed categories were saved; refresh asks the feeds to reload. */
class PreferenceEvent(val refresh: Boolean = false)
