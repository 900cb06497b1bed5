package com.telrenia.android.localnews.core.eventbus

/** Switches the main screen to the bottom tab with this index. */
class SwitchNavBottomEvent(val tab: Int)
