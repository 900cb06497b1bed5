/*
 * Handles the "not interested" button at the bottom of a news detail, mirroring the like handler
 * with the selection reversed. It marks not-interested as selected, records the choice through
 * LikeShareView and NewsEvent, logs an analytics event and hides the like panel.
 */
package app.newsdetail

import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.widget.LikeShareView

class NotInterestedClick(val holder: NewsDetailHolder, val news: News) : Function1<View, Unit> {
    override fun invoke(it: View) {
        NewsDetailHolder.styleButton(holder, holder.binding.mbNotInterest, true)
        NewsDetailHolder.styleButton(holder, holder.binding.mbInterest, false)
        LikeShareView.makeNewsNoInterestedV3(news)
        NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionNotInterested)
        Analytics.tracker.logEvent("NewsDetail_Bottom_Dislike_Click")
        holder.binding.clLike.visibility = View.GONE
    }

}
