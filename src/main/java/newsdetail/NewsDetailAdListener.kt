/*
 * Reacts to an ad shown on a news detail fragment. Showing the ad records an ad state chosen by
 * action type. Closing it opens a news page unless a reward was earned. The shared boolean ref is
 * a one-shot guard: after the first close, later closes do nothing.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import app.ad.AdEventListener
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import kotlin.jvm.internal.Ref

class NewsDetailAdListener(private val owner: Ref.BooleanRef, private val actionType: Int, private val fragment: NewsDetailFragment<ViewBinding>, private val newsItem: Any) :
    AdEventListener {
    override fun onAdPrepare() {
    }

    override fun onAdShow(level: Int, amount: Double) {
        // Action type 57 sets state 3, and any other type sets 1.
        this.fragment.adState = if (this.actionType == 57) 3 else 1
    }

    override fun onAdClose(earnedReward: Boolean) {
        // The guard is set even when a reward skipped navigation, so no later close can navigate
        // either.
        if (!this.owner.element) {
            if (!earnedReward) {
                if (this.actionType == 57) {
                    NewsDetailNavigator.openRelatedNews(fragment.requireActivity(), this.newsItem as News)
                } else {
                    // newsItem must be a News, or the cast throws. A missing current news id is
                    // passed as 0.
                    NewsDetailNavigator.openNewsDetailPage(this.fragment.requireActivity(), this.newsItem as News, this.fragment.fromType, this.fragment.fromSource, this.fragment.loadParam, (this.fragment.news?.newsId) ?: 0L, this.fragment.openFrom)
                }
            }
            this.owner.element = true
        }
    }

    override fun onAdClick(errorCode: Int, amount: Double) {
    }

    override fun onAdReward(optAdInfo: OptAdInfo, rewardAmount: Int) {
    }
}
