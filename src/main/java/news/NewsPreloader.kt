package news

/** State of the news preload the splash starts (feed.FeedPreloader); reset on each splash. */
object NewsPreloader {
    @Volatile @JvmField var isLoading = false
    @Volatile @JvmField var isLoaded = false
}
