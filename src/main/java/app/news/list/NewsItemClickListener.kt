/*
 * Marks a top-news item read and calls bindMeta so the title recolours at once. It then reports
 * CLICK_NEW through the holder's callback.
 */
package app.news.list

import android.view.View
import com.telrenia.android.localnews.model.News
import app.newslist.ListClickEvent

class NewsItemClickListener(private val news: News, private val holder: TopNewsViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        news.isRead = 1
        holder.bindMeta(news)
        holder.onClickListener.invoke(v, news, ListClickEvent.CLICK_NEW)
    }
}
