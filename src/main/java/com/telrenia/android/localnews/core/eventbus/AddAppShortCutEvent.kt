package com.telrenia.android.localnews.core.eventbus

/** Posted to show the next queued pop-up (such as the add-shortcut one) on the main screen. */
class AddAppShortCutEvent
