package feed

/** The feed's pages loaded in this session; the splash starts each session at 0. */
object FeedCache {
    @JvmField var loadCount = 0
}
