package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import java.text.DateFormat
import java.util.Date

/**
 * The "today in history" line of a history news item: the label and the day the story tells
 * of (its dayTime, in seconds; the publish time when it has none).
 */
class HistoryTodayView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ContextCompat.getColor(context, R.color.c5))
    }

    fun setNewsInfo(news: News) {
        val time = if (news.dayTime > 0) news.dayTime * 1000 else news.publishTime
        val day = DateFormat.getDateInstance(DateFormat.LONG).format(Date(time))
        text = context.getString(R.string.App_TodayInHistory) + " · " + day
    }
}
