/*
 * Inflates each TextSwitcher child from view_text_today_hot. The layout root must be a TextView,
 * because the cast fails otherwise and TextSwitcher accepts only TextView children.
 */
package app.feed.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import com.telrenia.android.dailynews.R

class TodayHotViewFactory(private val context: Context, private val owner: TodayHotHolder) : ViewSwitcher.ViewFactory {
    override fun makeView(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_text_today_hot, owner.binding.textSwitcher, false) as TextView
    }
}
