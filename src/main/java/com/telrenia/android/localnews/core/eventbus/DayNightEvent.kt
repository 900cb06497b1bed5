package com.telrenia.android.localnews.core.eventbus

/** The day/night theme was switched, from the main screen or from the settings. */
class DayNightEvent(val isNight: Boolean, val isFromMain: Boolean = false)
