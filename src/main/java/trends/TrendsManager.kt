package trends

import app.repository.db.NewsRepository
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo

/** The day's trending keywords that the feeds show in their trends row, fetched from the backend. */
object TrendsManager {
    @Volatile
    var trendItems: List<DailyTrendingNewsInfo> = emptyList()

    val trendList: List<DailyTrendingNewsInfo> get() = trendItems

    /** The trends row shows the first three keywords. */
    fun buildTrendItems(): List<DailyTrendingNewsInfo> = trendItems.take(3)

    fun buildTrendsList(): List<DailyTrendingNewsInfo> = buildTrendItems()

    /** Fills the list once; later calls keep what is there. */
    suspend fun loadTrendsCache() {
        fetchHotKeys(false)
    }

    suspend fun loadHotKeys(force: Boolean) = fetchHotKeys(force)

    /** Fetches the keywords unless some are already there and force is false. */
    suspend fun fetchHotKeys(force: Boolean): List<DailyTrendingNewsInfo> {
        if (!force && trendItems.isNotEmpty()) return trendItems
        NewsRepository.instance.getTrendsNewsApi(1).keywordsList?.let { trendItems = it }
        return trendItems
    }
}
