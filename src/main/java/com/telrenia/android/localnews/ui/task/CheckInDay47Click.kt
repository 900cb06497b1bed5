/*
 * Click handler for a check-in day card that logs the click and then shows one fixed toast
 * message.
 */
package com.telrenia.android.localnews.ui.task

import android.view.View
import com.telrenia.android.dailynews.R
import app.news.util.Analytics
import app.news.util.showToastRes

private class CheckInDay47Click(private val day: Int) : (View) -> Unit {
    override fun invoke(it: View) {
        // day is zero-based, so day 0 is logged as "1".
        Analytics.tracker.logEvent(
            "TaskCenter_CheckIn_Click",
            "Day",
            (day + 1).toString()
        )
        showToastRes(R.string.App_Tasks47)
    }
}
