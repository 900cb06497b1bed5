/*
 * Click handler for a news row: marks the news read, rebinds the holder so bindInfo recolors its
 * title, then forwards the view and news to the holder's callback as DETAIL_CLICK_NEWS.
 */
package app.newsdetail

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

class NewsClickAction(
    private val news: News,
    private val holder: NewsInfoViewHolder,
    private val showHistoryToday: Boolean
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        news.setRead(1)
        holder.bindInfo(news, showHistoryToday)
        holder.onClickLister.invoke(
            it, news, ListClickEvent.DETAIL_CLICK_NEWS
        )
    }
}
