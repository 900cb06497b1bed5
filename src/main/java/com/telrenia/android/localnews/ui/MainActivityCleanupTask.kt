/*
 * After a three-second delay, deletes news stored before the moment seven days back, then reloads
 * NewsFilter and refreshes it, in that order.
 */
package com.telrenia.android.localnews.ui

import app.news.util.NewsFilter
import app.repository.db.NewsRepository
import kotlinx.coroutines.delay

class MainActivityCleanupTask {

    suspend fun run() {
        delay(3000)
        // The calendar gives milliseconds, so dividing by 1000 passes the cutoff in seconds.
        NewsRepository.instance.newsDb.newsDao().deleteNewsBefore(calendarSevenDaysAgo() / 1000)
        NewsFilter.reload()
        NewsFilter.refresh()
    }


    private fun calendarSevenDaysAgo(): Long {
        val calendar = java.util.Calendar.getInstance()
        calendar.add(java.util.Calendar.DATE, -7) // 当前日期减去7天
        return calendar.timeInMillis
    }


}
