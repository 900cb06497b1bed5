/*
 * addToCalendar builds an insert intent for the calendar app. Only when startActivity does not
 * throw does it store the subscribed flag in MMKV and post the event. isSubscribed reads that flag
 * back, and subscribe is the same call under another name.
 */
package app.news.util

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.GoogleTrendsSubscriptionEvent
import com.tencent.mmkv.MMKV
import java.util.Calendar

/**
 * The daily trends reminder in the device's calendar: a daily event at 08:00 handed to the calendar
 * app; once added it counts as subscribed, and subscribers hear GoogleTrendsSubscriptionEvent.
 */
object CalendarHelper {
    private const val KEY_SUBSCRIBED = "key_google_trends_calendar"

    val instance: CalendarHelper get() = this

    fun isSubscribed(): Boolean = MMKV.defaultMMKV().decodeBool(KEY_SUBSCRIBED, false)

    fun subscribe(context: Context) = addToCalendar(context)

    fun addToCalendar(context: Context) {
        // The start is today at 08:00:00.000 local time, even when that time has passed. Called at
        // 15:00, the first occurrence still begins at 08:00 this morning.
        val start = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // The event runs for 30 minutes, 08:00 to 08:30, and repeats every day.
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, context.getString(R.string.App_News_Trend))
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start + 30 * 60 * 1000L)
            .putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY")
        // Starting an activity from a context that is not an Activity needs a new task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // If no app takes the insert, nothing is stored or posted.
            return
        }
        MMKV.defaultMMKV().encode(KEY_SUBSCRIBED, true)
        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.postEvent(false, GoogleTrendsSubscriptionEvent::class.java.name, GoogleTrendsSubscriptionEvent())
    }
}
