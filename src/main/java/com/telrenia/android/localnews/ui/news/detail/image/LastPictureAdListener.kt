/*
 * Listens to the last-picture interstitial that ImageViewerActivity shows. Only onAdShow acts,
 * setting lastPictureUnlocked so the viewer stops offering that ad; every other event is ignored.
 */
package com.telrenia.android.localnews.ui.news.detail.image

import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

class LastPictureAdListener(private val activity: ImageViewerActivity) : AdEventListener {

    override fun onAdShow(platformId: Int, impressionRevenue: Double) {
        activity.lastPictureUnlocked = true
    }

    override fun onAdClick(platformId: Int, impressionRevenue: Double) {

    }

    override fun onAdReward(info: OptAdInfo?, reward: Int) {

    }

    override fun onAdPrepare() {

    }

    override fun onAdClose(success: Boolean) {

    }

}
