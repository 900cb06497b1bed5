package app.repository.db

import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.ForyouNews
import com.telrenia.android.localnews.model.LocalPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushNewsRecord
import com.telrenia.android.localnews.model.ResidentPush
import com.telrenia.android.localnews.model.TopNews

/**
 * The screens' access to the local news database: news rows, the feed lists that point at them,
 * media follows and the push records.
 */
class NewsRepository(val newsDb: NewsDb) {
    suspend fun getNewsById(newsId: Long): News? = newsDb.newsDao().findNewsByNewsId(newsId)

    /** Stores a news item, or merges it into the stored copy (NewsDao.insertOrUpdate). */
    suspend fun saveNews(news: News, ignoreTitle: Boolean, ignoreUrl: Boolean) = newsDb.newsDao().insertOrUpdate(news, ignoreTitle, ignoreUrl)

    suspend fun findNews(newsId: Long, type: String, newsType: String): News? = newsDb.newsDao().findNewsByIdAndTypes(newsId, type, newsType)

    suspend fun getLocalNews(newsId: Long, type: String): News? = newsDb.newsDao().findNewsByIdAndType(newsId, type)

    suspend fun getNewsList(newsIds: List<Long>): List<News> = newsDb.newsDao().loadNewsByIdList(newsIds)

    suspend fun updateNews(news: News) = newsDb.newsDao().updateNewsBatch(news)

    // The for-you feed: foryou_news keeps the order, news keeps the rows.
    suspend fun getForyouNews(count: Int): List<ForyouNews> = newsDb.foryouNewsDao().queryPage(count)

    suspend fun saveTopNewsList(topNews: List<TopNews>) {
        ClearTopNewsCoroutine(this)()
        newsDb.topNewsDao().insertAll(topNews)
    }

    suspend fun queryLatestNewsByPage(page: Int): List<News> = newsDb.newsDao().loadLatestNews(page)

    // Likes and interest as the detail and feed widgets store them on the news row.
    suspend fun countByNewsId(newsId: Long): Int = getNewsById(newsId)?.isLiked ?: 0

    suspend fun saveLike(news: News) =
        newsDb.newsDao().updateNewsCounts(news.newsId, news.likeCount, news.isLiked, news.shareCount, news.readCount, news.collectionCount)

    suspend fun saveNotInterested(news: News) = newsDb.newsDao().updateNewsState(news.newsId, 1)

    suspend fun saveInterested(news: News) = newsDb.newsDao().updateNewsState(news.newsId, 0)

    suspend fun getFollowedMedia(): List<NewsMedia> = newsDb.newsMediaDao().queryAll()

    suspend fun getMediaById(mediaId: Int): NewsMedia? = newsDb.newsMediaDao().queryById(mediaId)

    suspend fun insertNewsMedia(media: NewsMedia) = newsDb.newsMediaDao().insert(media)

    suspend fun clearFollowedMedia() = newsDb.newsMediaDao().clearAll()

    /** What belongs to the signed-in user: the favourites and the followed-media feed. */
    suspend fun clearCache() {
        newsDb.favorNewsDao().clearAll()
        newsDb.followNewsDao().deleteAll()
    }

    // Pushes: the config per push type, the records of shown pushes and the resident push list.
    suspend fun getPushConfigs(): List<PushConfig> = newsDb.pushConfigDao().queryAll()

    suspend fun recordPushNews(news: News) = newsDb.getRegionDao().insert(
        PushNewsRecord(news.newsId, news.title, news.content, news.imgUrl, news.commentCount, news.newsType, news.type,
            System.currentTimeMillis(), 0, news.objType, news.mediaName, news.likeCount.toString(), news.readCount.toString(),
            news.userContentJson, news.electionContentJson)
    )

    suspend fun recordPushShown(newsId: Long) {
        newsDb.newsDao().markNewsShown(newsId)
        newsDb.localPushDao().deleteById(newsId)
        newsDb.residentPushDao().deleteById(newsId)
    }

    suspend fun getLocalPushNews(pushType: Int): List<News> =
        newsDb.newsDao().loadNewsByIdList(newsDb.localPushDao().queryAll().filter { it.pushType == pushType }.map { it.newsId })

    suspend fun getResidentNews(): List<News> = newsDb.newsDao().loadNewsByType("resident_push")

    suspend fun getUnshownResidentNews(): List<News> = newsDb.newsDao().loadNewsByIdList(newsDb.residentPushDao().queryAll().map { it.newsId })

    /**
     * Stores a push list and returns how many news it stored: type 1 is the resident push list,
     * type 2 the local pushes, each under the push type its news carries.
     */
    suspend fun insertPushNews(type: Int, newsList: List<News>): Int {
        newsList.forEach { news ->
            if (type == 1) news.type = "resident_push"
            saveNews(news, false, false)
            if (type == 1) newsDb.residentPushDao().insert(ResidentPush(news.newsId, 0))
            else newsDb.localPushDao().insert(LocalPush(news.newsId, news.pushType))
        }
        return newsList.size
    }

    suspend fun clearResidentPushNews() = ClearResidentNewsPushCoroutine(this)()

    suspend fun clearLocalPushNews() = CleanLocalNewsPushCoroutine(this)()

    suspend fun clearAllPushNews() {
        clearResidentPushNews()
        clearLocalPushNews()
        newsDb.newsDao().deleteAllPushNews()
    }

    companion object {
        /** The repository over the app's database (AppGlobals.application is the NewsApplication). */
        val instance by lazy { NewsRepository(NewsDb.getInstance(app.bus.AppGlobals.application)) }
        suspend fun getLikeCount(id: Long) = instance.countByNewsId(id)
    }
}
