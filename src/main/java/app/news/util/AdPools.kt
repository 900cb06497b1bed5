package app.news.util

import ads.AdManager

/** The first-run ad pool: the two preload placements AdHelper loads on the first start. */
object AdPools {
    /** True once both preload loads have ended, with or without an ad. */
    val isLoaded: Boolean
        get() = AdManager.preloadAd.isLoadComplete() && AdManager.secondPreloadAd.isLoadComplete()
}
