/*
 * Handles ad events for the news detail fragment: on the first close it re-shows the current news
 * if the close was not normal, and showing an ad sets the fragment's ad status to 0.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import app.ad.AdEventListener
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import kotlin.jvm.internal.Ref

class AdRewardListener(
    private val host: Ref.BooleanRef, private val presenter:
    NewsDetailFragment<ViewBinding>
) : AdEventListener {
    override fun onAdReward(adInfo: OptAdInfo?, errorCode: Int) {}

    override fun onAdClose(isNormal: Boolean) {
        // The shared flag lets only the first close act.
        if (!host.element) {
            if (!isNormal) {
                presenter.news?.let { presenter.showNews(it, false) }
            }
            host.element = true
        }
    }

    override fun onAdClick(code: Int, value: Double) {}
    override fun onAdShow(code: Int, value: Double) {
        presenter.adStatus = 0
    }

    override fun onAdPrepare() {}
}
