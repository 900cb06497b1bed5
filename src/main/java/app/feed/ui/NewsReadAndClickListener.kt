/*
 * Marks the news read, lets the holder redraw it through updateNewsInfo, and only then forwards
 * the click with CLICK_NEW.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

internal class NewsReadAndClickListener(
    private val news: News,
    private val owner: NewsViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        news.isRead = 1
        owner.updateNewsInfo(news)
        owner.onClickLister(view, news, ListClickEvent.CLICK_NEW)
    }
}
