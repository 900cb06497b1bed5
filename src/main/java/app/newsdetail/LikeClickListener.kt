/*
 * On a tap, marks interested selected and not-interested unselected, records the choice through
 * LikeShareView and NewsEvent, logs an analytics event, then hides clLike.
 */
package app.newsdetail

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.widget.LikeShareView
import app.news.util.Analytics

class LikeClickListener(
    val holder: BottomBarViewHolder,
    val news: News
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.apply {
            BottomBarViewHolder.styleButton(this, binding.mbNotInterest, false)
            BottomBarViewHolder.styleButton(this, binding.mbInterest, true)

            LikeShareView.makeNewsInterestedV3(news)
            NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionInterested)
            Analytics.logEvent("NewsDetail_Bottom_Like_Click")
            binding.clLike.visibility = View.GONE
        }
    }
}
