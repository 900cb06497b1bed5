package com.telrenia.android.localnews.core.eventbus

/** Closes the push pop-up activities other than the named one (of this app). */
class ClosePushActivityEvent(val name: String, val appId: String)
