package com.telrenia.android.localnews.core.eventbus

/** The image (browser) mode setting changed. */
class BrowserModeChangeEvent
