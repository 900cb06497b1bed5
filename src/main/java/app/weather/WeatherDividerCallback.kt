/*
 * Tells a section divider decoration whether a list position gets a divider by asking the
 * SmallNews item at that position. It answers true when the adapter or the item is null.
 */
package app.weather

import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.localnews.model.SmallNews
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

class WeatherDividerCallback(private val activity: WeatherDetailActivity) : SectionDividerDecoration.DividerPredicate {
    override fun shouldDivide(position: Int): Boolean {
        val adapter = activity.adapter
        return if (adapter != null) {
            val smallNews = adapter.currentList[position] as SmallNews?
            smallNews?.checkDrawDivider()
                ?: true
        } else {
            true
        }
    }
}
