/*
 * On click it stores the owner's current index in the view's tag and reports the news item at that
 * index as CLICK_TODAY_HOT_NEWS. The index is read at click time, not when the listener is
 * created.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

class TodayHotClickListener(
    private val owner: TodayHotHolder,
    private val newsList: List<News>
) : View.OnClickListener {
    override fun onClick(view: View) {
        view.tag = owner.index
        owner.onClickLister(view, newsList[owner.index], ListClickEvent.CLICK_TODAY_HOT_NEWS)
    }
}
