/*
 * Handles a click by logging an analytics event and, unless CalendarHelper already reports an
 * event, adding a calendar event for today. The event's title is the app name in 【】 brackets
 * followed by the history title.
 */
package media.ui

import android.view.View
import app.news.util.Analytics
import app.news.util.CalendarHelper
import app.news.util.OnEditListener
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import java.util.Calendar

class CalendarClickListener(private val activity: MediaHomeActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        Analytics.tracker.logEvent("Add_Calendar_Click", "From",
            "HistoryTodayMedia")
        // When an event already exists, only a toast is shown and no second event is added.
        if (CalendarHelper.hasEvent()) {
            showToastRes(R.string.App_Calendar_SureToast)
        } else {
            // Start is today at 08:00:00.000 and end is today at 23:59:59.999 in the device's
            // default time zone; for example, a click at 15:30 gives bounds on that same day.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 8
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val startTime = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            val endTime = calendar.timeInMillis
            CalendarHelper.addEvent(activity,
                StringBuilder().append('【')
                    .append(activity.getString(R.string.App_Name))
                    .append('】')
                    .append(activity.getString(R.string.App_Calendar_HistoryTitle))
                    .toString(),
                startTime,
                endTime,
                true,
                OnEditListener)
        }
    }
}
