/*
 * Handles the "interested" button at the bottom of a news detail. It marks the interest button
 * selected and the other unselected, records the interest through LikeShareView and NewsEvent, and
 * logs an analytics event.
 */
package app.newsdetail

import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.widget.LikeShareView

class LikeClick(val holder: NewsDetailHolder, val news: News) : Function1<View, Unit> {
    override fun invoke(it: View) {
        NewsDetailHolder.styleButton(holder, holder.binding.mbNotInterest, false)
        NewsDetailHolder.styleButton(holder, holder.binding.mbInterest, true)
        LikeShareView.makeNewsInterestedV3(news)
        NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionInterested)
        Analytics.tracker.logEvent("NewsDetail_Bottom_Like_Click")
        // Hides the like panel once a choice is made, so each tap path runs at most once per shown
        // panel.
        holder.binding.clLike.visibility = View.GONE
    }
}
