package app.repository.db

import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.db.UpdateFollowedQuery

import com.telrenia.android.localnews.model.CityNews
import com.telrenia.android.localnews.model.DailyHistoryNews
import com.telrenia.android.localnews.model.FollowNews
import com.telrenia.android.localnews.model.LocalNews
import com.telrenia.android.localnews.model.TodayNews
import dao.selectNews
import com.telrenia.android.localnews.model.ForyouNews
import com.telrenia.android.localnews.model.LocalPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushNewsRecord
import com.telrenia.android.localnews.model.ResidentPush
import com.telrenia.android.localnews.model.TopNews
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.DetailNewsReqRecord
import com.telrenia.android.localnews.model.ReadingReports
import dao.select
import dao.selectNews
import dao.write
import api.UserApiHolder
import app.news.util.NewsFilter
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsResp

/**
 * The screens' access to the local news database: news rows, the feed lists that point at them,
 * media follows and the push records.
 */
class NewsRepository(newsDbProvider: () -> NewsDb) {
    constructor(newsDb: NewsDb) : this({ newsDb })

    val newsDb: NewsDb by lazy(newsDbProvider)

    suspend fun getNewsById(newsId: Long): News? = newsDb.newsDao().findNewsByNewsId(newsId)

    /** Stores a news item, or merges it into the stored copy (NewsDao.insertOrUpdate). */
    suspend fun saveNews(news: News, ignoreTitle: Boolean, ignoreUrl: Boolean) = newsDb.newsDao().insertOrUpdate(news, ignoreTitle, ignoreUrl)

    suspend fun findNews(newsId: Long, type: String, newsType: String): News? = newsDb.newsDao().findNewsByIdAndTypes(newsId, type, newsType)

    /**
     * The stored news of that id, whichever type a list asks for it with: a news is stored once,
     * under the type of the list that stored it first (NewsDao.insertOrUpdate).
     */
    suspend fun getLocalNews(newsId: Long, type: String): News? = getNewsById(newsId)

    suspend fun getNewsList(newsIds: List<Long>): List<News> = newsDb.newsDao().loadNewsByIdList(newsIds)

    suspend fun updateNews(news: News) = newsDb.newsDao().updateNewsBatch(news)

    // The for-you feed: foryou_news keeps the order, news keeps the rows.
    suspend fun getForyouNews(count: Int): List<ForyouNews> = newsDb.foryouNewsDao().queryPage(count)

    suspend fun saveTopNewsList(topNews: List<TopNews>) {
        ClearTopNewsCoroutine(this)()
        newsDb.topNewsDao().insertAll(topNews)
    }

    suspend fun queryLatestNewsByPage(page: Int): List<News> = newsDb.newsDao().loadLatestNews(page)

    /**
     * The news of one feed list (today_news, local_news ...) in list order, whatever list stored
     * each news first: a news is stored once (NewsDao.insertOrUpdate keeps the first list's row and
     * type), and its list's own table says which lists hold it. A first page holds the first 20, a
     * later load the whole list.
     */
    private suspend fun listNews(table: String, isFirstPage: Boolean, where: String = "", vararg args: Any?): List<News> =
        newsDb.selectNews(
            "SELECT news.* FROM $table INNER JOIN news ON $table.news_id = news.news_id $where GROUP BY $table.id ORDER BY $table.id LIMIT ?",
            *args, if (isFirstPage) 20 else -1
        )

    suspend fun getTopNews(): List<News> = listNews("top_news", false)

    /** The ids of the pop-up recommendations stored so far, which a new pop-up request leaves out. */
    suspend fun getPopularNewsList(): List<Long> =
        newsDb.selectNews("SELECT * FROM news WHERE type = ?", "pop_recommend").map { it.newsId }

    /**
     * A detail page's own recommendations: unread news of the list type (the news' own type when
     * none is given) whose titles hold the keyword, if any, newest first, the opened news left out.
     */
    suspend fun getRecommendNewsList(news: News, type: String?, keyword: String?): List<News> =
        newsDb.selectNews(
            "SELECT * FROM news WHERE type = ? AND news_id != ? AND is_read = 0 AND is_interest != 1 AND title LIKE '%' || ? || '%' GROUP BY news_id ORDER BY publish_time DESC LIMIT 20",
            type ?: news.type, news.newsId, keyword.orEmpty()
        )


    /**
     * The news to continue with after fromNewsId: unread news of the same list type from the given
     * media, newest first, published after timeFilter when one is given.
     */
    suspend fun queryContinueRead(fromNewsId: Long, type: String, timeFilter: Long?, mediaIds: List<Int>): List<News> =
        newsDb.selectNews(
            "SELECT * FROM news WHERE type = ? AND news_id != ? AND is_read = 0 AND publish_time > ? AND media_id IN (${mediaIds.joinToString(",") { "?" }}) GROUP BY news_id ORDER BY publish_time DESC",
            type, fromNewsId, timeFilter ?: 0L, *mediaIds.toTypedArray()
        )


    /** The next pop-up recommendation not shown yet; it is marked shown as it is handed out. */
    suspend fun getRecommend(): News? =
        newsDb.selectNews("SELECT * FROM news WHERE type = ? AND is_shown = 0 LIMIT 1", "pop_recommend").firstOrNull()
            ?.also { newsDb.newsDao().updateShownState(it.newsId, 1) }

    suspend fun queryTodayNews(isFirstPage: Boolean): List<News> = listNews("today_news", isFirstPage)

    suspend fun loadTodayNews(count: Int): List<TodayNews> = newsDb.todayNewsDao().queryPage(count)

    suspend fun clearTodayNews() = newsDb.todayNewsDao().deleteAll()

    suspend fun insertTodayNews(list: List<TodayNews>) = newsDb.todayNewsDao().insertAll(list)

    suspend fun getTodayCacheNews(): List<News> = queryTodayNews(false)

    suspend fun getForyouNewsList(isFirstPage: Boolean): List<News> = listNews("foryou_news", isFirstPage)

    suspend fun queryLocalNews(isFirstPage: Boolean): List<News> = listNews("local_news", isFirstPage)

    suspend fun saveLocalNews(list: List<LocalNews>) = newsDb.localNewsDao().insertAll(list)

    suspend fun getCityNews(cityName: String, isFirstPage: Boolean): List<News> =
        listNews("city_news", isFirstPage, "AND city_news.city_name = ?", cityName)

    suspend fun getCachedCityNews(cityName: String, count: Int): List<CityNews> = newsDb.cityNewsDao().queryByCity(cityName, count)

    suspend fun updateCityNewsIds(cityName: String, ids: List<Long>): List<News> =
        getCityNews(cityName, false).filter { ids.contains(it.newsId) }

    suspend fun saveCityNews(list: List<CityNews>) = newsDb.cityNewsDao().insertAll(list)

    suspend fun loadFollowNews(): List<News> = listNews("follow_news", false)

    suspend fun clearFollowNews() = newsDb.followNewsDao().deleteAll()

    suspend fun insertFollowNews(list: List<FollowNews>) = newsDb.followNewsDao().insertAll(list)

    /** A day's news in list order. */
    suspend fun queryNewsByDay(isFirstPage: Boolean, day: Long): List<News> =
        listNews("daily_history_news", isFirstPage, "AND daily_history_news.daily_time = ?", day)

    suspend fun queryDailyHistory(count: Int): List<DailyHistoryNews> = newsDb.dailyHistoryNewsDao().queryPage(count)

    suspend fun deleteDailyHistory(day: Long) = newsDb.dailyHistoryNewsDao().deleteByDay(day)

    suspend fun insertDailyHistory(list: List<DailyHistoryNews>) = newsDb.dailyHistoryNewsDao().insertAll(list)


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

    /** Marks every stored news of a media followed (1) or not (0). */
    fun updateNewsFollowed(mediaId: Int, followed: Int) {
        val query = UpdateFollowedQuery(newsDb)
        val statement = query.acquire()
        statement.bindLong(1, followed.toLong())
        statement.bindLong(2, mediaId.toLong())
        newsDb.runInTransaction { statement.executeUpdateDelete() }
        query.release(statement)
    }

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

    // The reading of one news: read marks, the reading report sent once, and its related,
    // recommended and continue-reading lists.

    suspend fun markNewsRead(newsId: Long) = newsDb.newsDao().markNewsRead(newsId)

    suspend fun updateReadTime(newsId: Long, time: Long) =
        newsDb.write("UPDATE news SET last_read_time = ? WHERE news_id = ?", time, newsId)

    /** The stored record of a sent reading report, null while none was sent. */
    suspend fun getReadingReports(newsId: Long): ReadingReports? = newsDb.getPushDao().queryByNewsId(newsId)

    suspend fun insertReadingReports(report: ReadingReports) = newsDb.getPushDao().insert(report)

    /** The related news already stored, which a related request asks the server to leave out. */
    suspend fun loadFilterNewsIds(): List<Long> = newsDb.newsDao().loadNewsByType("relate_news").map { it.newsId }

    /** Records the related news of a news in its answer's order, in place of those recorded before. */
    suspend fun saveRelatedNews(newsId: Long, news: List<News>) {
        newsDb.write("DELETE FROM detail_news_req_record WHERE detail_news_id = ? AND type = ?", newsId, "relate_news")
        saveContinueRecords(newsId, news, "relate_news")
    }

    /**
     * The related news recorded for a news, in its answer's order, whatever list stored each news
     * first (a news is stored once, under the first list's type: NewsDao.insertOrUpdate).
     */
    suspend fun queryRelatedNews(newsId: Long): List<News> = newsDb.selectNews(
        "SELECT news.* FROM detail_news_req_record INNER JOIN news ON detail_news_req_record.news_id = news.news_id " +
            "WHERE detail_news_id = ? AND detail_news_req_record.type = ? GROUP BY detail_news_req_record.id ORDER BY detail_news_req_record.id",
        newsId, "relate_news"
    )

    /** The same list when the related request left out the stored ones, each news once. */
    suspend fun queryNewsByRelation(newsId: Long): List<News> = queryRelatedNews(newsId).distinctBy { it.newsId }

    /** Records that news follow the detail of detailNewsId in its continue-reading list. */
    suspend fun saveContinueRecords(detailNewsId: Long, news: List<News>, type: String) =
        newsDb.getDraftDao().insertAll(news.map { DetailNewsReqRecord(it.newsId, detailNewsId, type) })

    /** The continue-reading list recorded for the news, in the order it was recorded. */
    suspend fun queryContinueNews(news: News, parameter: ContinueNewsParameter): List<News> =
        continueNewsOf(news.newsId, parameter.newsSaveType).filter { it.newsId != news.newsId }

    /** The list of the detail the news was opened from, which the reader goes on with. */
    suspend fun queryMoreContinueNews(news: News, parameter: ContinueNewsParameter): List<News> =
        continueNewsOf(parameter.fromNewsId, parameter.newsSaveType).filter { it.newsId != news.newsId }

    private suspend fun continueNewsOf(detailNewsId: Long, type: String): List<News> {
        val ids = newsDb.select(
            "SELECT news_id FROM detail_news_req_record WHERE detail_news_id = ? AND type = ? ORDER BY id",
            detailNewsId, type
        ) { it.getLong(0) }
        val byId = newsDb.selectNews(
            "SELECT * FROM news WHERE news_id IN " +
                "(SELECT news_id FROM detail_news_req_record WHERE detail_news_id = ? AND type = ?)",
            detailNewsId, type
        ).associateBy { it.newsId }
        return ids.distinct().mapNotNull { byId[it] }
    }

    suspend fun clearContinueRecord(parameter: ContinueNewsParameter) =
        newsDb.write("DELETE FROM detail_news_req_record WHERE detail_news_id = ? AND type = ?", parameter.newsId, parameter.newsSaveType)

    /** News held for this session only (not stored), by news id. */
    private val cachedNews = HashMap<Long, News>()

    suspend fun cacheNews(news: News, recommend: Boolean, saveToDb: Boolean) {
        if (saveToDb) saveNews(news, false, false) else synchronized(cachedNews) { cachedNews[news.newsId] = news }
    }

    suspend fun fetchNewsById(newsId: Long): News? = synchronized(cachedNews) { cachedNews[newsId] } ?: getNewsById(newsId)

    /** Stores a list that belongs to a news (its news id as the news type) under the given type. */
    suspend fun saveNewsList(list: List<News>, news: News, keyword: String, type: String) {
        list.forEach {
            it.type = type
            it.newsType = news.newsId.toString()
            saveNews(it, false, false)
        }
    }

    suspend fun loadWeatherNewsList(news: News, type: String, keyword: String): List<News> =
        newsDb.newsDao().loadNewsByTypes(type, news.newsId.toString(), 0L)

    /** The recommended news of a detail, stored with the type recommend. */
    suspend fun saveRecommendNews(list: List<News>, news: News, keyword: String, tag: String) =
        saveNewsList(list, news, keyword, "recommend")

    suspend fun loadRecommendNews(news: News, tag: String, keyword: String): List<News> =
        loadWeatherNewsList(news, "recommend", keyword)

    /** The day's trends as the last getTrendsNewsApi reply gave them in this run, or null before one came. */
    @Volatile private var localTrends: DailyTrendingNewsResp? = null

    fun getLocalTrends(): DailyTrendingNewsResp? = localTrends

    /**
     * A page of the day's trends from the server. As in TrendsLoadDataCoroutine, the news that
     * NewsFilter lets through are stored (type daily_trends) and listed as stored; a keyword keeps
     * an empty list when none is left. A failed request gives a reply without a list.
     */
    suspend fun getTrendsNewsApi(page: Int): DailyTrendingNewsResp {
        val resp = UserApiHolder.request { fetchDailyTrendingNews(hashMapOf<String, Any>("page" to page)) }.data
        val keywords = resp?.data?.keywordsList ?: return DailyTrendingNewsResp()
        val requestId = resp.requestId ?: ""
        return DailyTrendingNewsResp(keywords.map { item ->
            DailyTrendingNewsInfo(item.keywords, item.hot, item.list.orEmpty().filter { !NewsFilter.isFiltered(it) }.mapNotNull {
                it.requestId = requestId
                it.newsType = it.mediaId.toString()
                it.type = "daily_trends"
                saveNews(it, false, false)
                getNewsById(it.newsId)?.apply { this.requestId = requestId }
            })
        }).also { localTrends = it }
    }

    companion object {
        /** The repository over the app's database (AppGlobals.application is the NewsApplication). */
        val instance by lazy { NewsRepository { NewsDb.getInstance(app.bus.AppGlobals.application) } }
        suspend fun getLikeCount(id: Long) = instance.countByNewsId(id)
    }
}
