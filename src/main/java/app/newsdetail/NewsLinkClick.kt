/*
 * Opens the link page for a news item, passing its videoId as the link.
 */
package app.newsdetail

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity

class NewsLinkClick(val holder: NewsDetailViewHolder2,val news: News) : Function1<View, Unit> {
    override fun invoke(it: View) {
        NewsLinkActivity.start(holder.activity,news.videoId)
    }
}
