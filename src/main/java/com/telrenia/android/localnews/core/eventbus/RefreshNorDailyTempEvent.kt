/*
 * Event that carries a start time and a change index.
 */
package com.telrenia.android.localnews.core.eventbus

class RefreshNorDailyTempEvent(val startTime: Long, val changeIndex: Int)
