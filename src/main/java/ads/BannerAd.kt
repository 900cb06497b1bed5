package ads

/** The ad in the news-detail top slot; destroy() removes it. */
interface BannerAd {
    fun destroy()
}
