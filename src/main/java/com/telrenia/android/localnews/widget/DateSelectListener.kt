/*
 * Handles a day picked in the home calendar dialog. If the view already has a tab for that day it
 * is reused; otherwise a new tab for that day of the view's calendar month is appended, replacing
 * a trailing placeholder tab if there is one. The view's callback then gets a flag saying whether
 * a tab was added, plus the index of the tab to select.
 */
package com.telrenia.android.localnews.widget

import android.graphics.Color
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.RefreshNorDailyTempEvent
import app.dialog.HomeCalendarDialog
import app.news.util.Analytics
import java.util.Calendar

class DateSelectListener(
    val view: HomeTabNewsTodayView,
) : HomeCalendarDialog.OnDaySelectListener {
    override fun onDaySelected(day: Int) {
        Analytics.logEvent("Home_Calendar_Selected_Click")
        var jumpToDay = false
        // Matches on the day of month only, so -1 means no existing tab carries that day number.
        var selectTabIndex = view.days.indexOfFirst { day == it.day }
        if (selectTabIndex == -1) {
            // Jump to a tab for the picked day.
            jumpToDay = true
            val removedTemp = view.days.isNotEmpty() && view.days.last().isPlaceholder
            // Remove temporary tab.
            if (removedTemp) {
                view.days.removeLast()
            }
            // Create a new tab and select the newly created tab.
            val calendar = HomeTabNewsTodayView.calendarOf(view)
            calendar.set(Calendar.DATE, day)
            // Colors cycle through view.colors by position after the offset; for example, with 5
            // tabs left, offset 2 and 3 colors, the new tab gets colors[0].
            val color = Color.parseColor(view.colors[(view.days.size - view.offset) % view.colors.size])
            view.days.add(
                HomeTabNewsTodayView.DayTab(
                    0,
                    0,
                    calendar.timeInMillis,
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH],
                    calendar[Calendar.DAY_OF_WEEK],
                    false,
                    color,
                    true,
                )
            )
            selectTabIndex = view.days.size - 1
            // The sticky event is posted only when a placeholder was replaced, and it carries the
            // new tab's time and index.
            if (removedTemp) {
                RefreshNorDailyTempEvent(calendar.timeInMillis, selectTabIndex).also {
                    ViewModelHolder.getViewModel<EventBusViewModel>()
                        ?.postSticky(false,
                            RefreshNorDailyTempEvent::class.java.name,
                            it)
                }
            }
        }
        view.callback?.invoke(jumpToDay, selectTabIndex)
    }
}
