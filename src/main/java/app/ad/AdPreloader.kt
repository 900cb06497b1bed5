package app.ad

import ads.AdManager

/** Loads ads ahead of the screens that show them. */
object AdPreloader {
    fun loadRewardAd() {
        if (AdManager.rewardAd.isReady() == null) AdManager.rewardAd.loadAd(false, null)
    }
}
