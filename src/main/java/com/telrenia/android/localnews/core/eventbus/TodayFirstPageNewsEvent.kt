/*
 * Event with no fields; the type alone is the signal.
 */
package com.telrenia.android.localnews.core.eventbus

class TodayFirstPageNewsEvent
