/*
 * On a tap, marks not-interested selected and interested unselected, records the choice through
 * LikeShareView and NewsEvent, logs an analytics event, then hides clLike.
 */
package app.newsdetail

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.widget.LikeShareView
import app.news.util.Analytics

class DislikeClickListener(
    val holder: BottomBarViewHolder,
    val news: News
) : (View) -> Unit {

    override fun invoke(view: View) {
        holder.apply {
            BottomBarViewHolder.styleButton(this, binding.mbNotInterest, true)
            BottomBarViewHolder.styleButton(this, binding.mbInterest, false)

            LikeShareView.makeNewsNoInterestedV3(news)
            NewsEvent.onNewsEvent(news, NewsInterActiveEnum.ActionNotInterested)
            Analytics.logEvent("NewsDetail_Bottom_Dislike_Click")
            binding.clLike.visibility = View.GONE
        }
    }
}
