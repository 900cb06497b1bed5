package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

/** A tap on a news row: the row's news goes to the list's click callback as CLICK_NEW. */
class NewsRootClickListener(private val news: News, private val holder: NewsViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.onClickLister(v, news, ListClickEvent.CLICK_NEW)
    }
}
