/*
 * Listens to the interstitial shown when the recommend popup in the detail fragment is tapped. The
 * first onAdClose for this callback's adSession opens the hot-news dialog unless closed is true,
 * then marks the session so later closes do nothing. onAdShow sets the fragment's adState to 4,
 * which onResume turns into opening the stored news.
 */
package com.telrenia.android.localnews.ui.news.detail

import androidx.viewbinding.ViewBinding
import app.ad.AdEventListener
import com.telrenia.android.localnews.model.News
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import kotlin.jvm.internal.Ref
import newsdetail.NewsDetailNavigator

class NewsAdCallback (
        private val adSession: Ref.BooleanRef,
        private val fragment: NewsDetailFragment<ViewBinding>,
        private val news: News
):
    AdEventListener {
    override fun onAdClose(closed: Boolean) {
        if (!adSession.element) {
            // closed false opens the hot-news dialog for the news; closed true only marks the
            // session.
            if (!closed) {
                NewsDetailNavigator.openHotNewsDialog(fragment.requireActivity(), news)
            }
            adSession.element = true
        }
    }

    override fun onAdShow(type: Int, progress: Double) {
        // Becomes the fragment's shareAction; runShareAction case 4 then opens mBackNews as a new
        // detail page.
        fragment.adState = 4
    }

    override fun onAdPrepare() {
    }

    override fun onAdReward(adInfo: OptAdInfo, type: Int) {
    }

    override fun onAdClick(platformId: Int, ecpm: Double) {
    }
}
