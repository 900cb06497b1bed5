/*
 * Click listener for a time-trending row, built from the trends fragment, the row's news item,
 * which may be null, and its trending entry.
 */
package ui.home.news

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsInfo
import com.telrenia.android.localnews.ui.home.news.TimeTrendsFragment

class TimeTrendingClickListener(
    private val fragment: TimeTrendsFragment,
    source: News?,
    private val trendingInfo: TimeTrendingNewsInfo
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The click is consumed without further action.
    }
}
