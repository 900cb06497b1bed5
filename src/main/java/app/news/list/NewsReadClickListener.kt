/*
 * Follows the same read-then-report order for a large card: isRead is set to 1 before bindNews, so
 * the title already shows the read colour when the callback fires.
 */
package app.news.list

import android.view.View
import com.telrenia.android.localnews.model.News
import app.newslist.ListClickEvent

class NewsReadClickListener(private val news: News, private val holder: NewsCardViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        news.isRead = 1
        holder.bindNews(news)
        holder.onClickListener.invoke(v, news, ListClickEvent.CLICK_NEW)
    }
}
