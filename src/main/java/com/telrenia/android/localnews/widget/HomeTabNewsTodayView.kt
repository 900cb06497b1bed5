package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.bus.AppGlobals
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.dailynews.R
import java.util.Calendar

/**
 * The news tab's tab strip: its titled pages (following, for you), then today and the six days
 * before it, each day in a colour of its own; a day picked from the calendar is added at the end.
 */
class HomeTabNewsTodayView(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    /** A tab: type 1 a titled page (titleRes), type 0 a day (its start time and date parts). */
    data class DayTab(
        val type: Int,
        val titleRes: Int,
        val time: Long,
        val month: Int,
        val day: Int,
        val dayOfWeek: Int,
        val isToday: Boolean,
        val color: Int,
        val isPlaceholder: Boolean,
    ) {
        val title: String get() = AppGlobals.application.getString(titleRes)
    }

    val colors = listOf("#E53935", "#FB8C00", "#43A047", "#1E88E5", "#8E24AA")
    val days = mutableListOf<DayTab>()
    val tabItems get() = days
    val offset get() = days.count { it.type == 1 }

    /** Moves the pager: whether a tab was added for the picked day, and the tab's index. */
    var callback: ((Boolean, Int) -> Unit)? = null

    init {
        val titleColor = ContextCompat.getColor(context, R.color.t1)
        days += DayTab(1, R.string.App_Home_Follow, 0, 0, 0, 0, false, titleColor, false)
        days += DayTab(1, R.string.App_Home_Foryou, 0, 0, 0, 0, false, titleColor, false)
        val calendar = Calendar.getInstance()
        for (field in listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)) calendar.set(field, 0)
        for (i in 0 until 7) {
            days += DayTab(0, 0, calendar.timeInMillis, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH],
                calendar[Calendar.DAY_OF_WEEK], i == 0, Color.parseColor(colors[i % colors.size]), false)
            calendar.add(Calendar.DATE, -1)
        }
    }

    companion object {
        /** A calendar at the start of the view's today. */
        fun calendarOf(view: HomeTabNewsTodayView): Calendar =
            Calendar.getInstance().apply { timeInMillis = view.days.first { it.isToday }.time }
    }
}
