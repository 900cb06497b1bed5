/*
 * Declares the data-access contract for stored News records, made of many abstract queries,
 * updates and deletes plus one concrete method, insertOrUpdate, that merges an incoming News into
 * storage. insertOrUpdate holds NewsDb.mutex for its whole lookup-then-write sequence. It picks a
 * finder by objType, then takes one of three paths: insert a new row, replace an older matching
 * record and flag that record as a duplicate, or merge into the existing rows. It relies only on
 * other members of this interface (the finders, saveNews, updateNewsBatch and loadNewsByDay), so
 * those decide how rows are actually matched and written.
 */
package com.telrenia.android.localnews.db

import android.text.TextUtils
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.PushNewsRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.withLock
import app.news.util.AppLogger

/**
 * Suspend members can only be called from coroutines, while the plain members run to completion on
 * the caller's thread.
 */
interface NewsDao {
    suspend fun loadNewsByTime(time: Long): List<News>

    fun getNewsByTime(time: Long): List<News>

    /**
     * insertOrUpdate passes a newsId here and uses this lookup for Post and Discuss records.
     */
    suspend fun findNewsByTime(newsId: Long): News?

    suspend fun deleteNewsExcept(time: Long, ids: List<Long>): Int

    suspend fun loadNewsByLimit(limit: Int): List<News>

    suspend fun countNewsAfter(time: Long): Int

    suspend fun clearExpiredNews(): Int

    suspend fun loadNewsByTypeAfter(type: String, time: Long): List<News>

    fun observeUnreadCount(): Flow<Int>

    suspend fun deleteNewsBefore(time: Long): Int

    fun getNewsByTimeAndType(time: Long, type: String): List<News>

    suspend fun deleteAllNews(): Int

    fun getNewsBeforeTimeAndType(time: Long, type: String): List<News>

    suspend fun findNewsByIdAndType(newsId: Long, type: String): News?

    suspend fun loadNewsByType(type: String): List<News>

    suspend fun loadNewsByNewsType(newsType: String): List<News>

    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    fun getNewsListByLimit(limit: Int): List<News>?

    suspend fun loadAllNews(): List<News>

    suspend fun loadNewsBefore(time: Long): List<News>

    fun getNewsByTypes(type: String, newsType: String, time: Long): List<News>

    fun getNewsAfterTimeAndType(time: Long, type: String): List<News>

    suspend fun deleteReadNews(): Int

    fun getNewsBefore(time: Long): List<News>

    suspend fun loadNewsByObjType(objType: Int): List<News>

    /**
     * insertOrUpdate uses this lookup for Video records; linkUrl may arrive as an empty string
     * when the URL key has been blanked.
     */
    suspend fun findNewsByUrl(newsId: Long, type: String, newsType: String, linkUrl: String): News?

    suspend fun updateReadState(newsId: Long, read: Int)

    fun getNewsInRange(time: Long, type: String, endTime: Long): List<News>

    suspend fun findNewsByObjTypes(objTypes: List<Int>): News?

    suspend fun loadNewsByDay(newsId: Long): List<News>

    suspend fun loadNewsByIds(ids: LongArray): List<News>

    fun getNewsInRangeByObjTypes(time: Long, type: String, endTime: Long, objTypes: List<Int>): List<News>

    fun getNewsByTypeBefore(type: String, time: Long): List<News>

    fun getAllNewsArray(): Array<News>

    fun getShownNews(): List<News>?

    fun getNewsPageByType(time: Long, type: String, limit: Long): List<News>

    suspend fun resetShownState()

    suspend fun loadNewsByCategory(category: String): List<News>

    fun getNewsByDayTime(dayTime: Long): List<News>

    suspend fun updateCreateTime(newsId: Long, time: Long)

    fun getPushNewsRecords(type: String): List<PushNewsRecord>

    suspend fun deleteDuplicateNews(): Int

    fun resetPushShown()

    suspend fun deleteNewsByType(type: String)

    suspend fun deleteOldNews(): Int

    suspend fun countNewsByType(type: String): Int

    suspend fun deleteNewsByNewsType(newsType: String): Int

    suspend fun markAllRead()

    fun getNewsByTypeAfter(type: String, time: Long): List<News>

    /**
     * insertOrUpdate inserts only when this returns null, even after the type-specific finder has
     * found no match.
     */
    suspend fun findLatestNews(newsId: Long): News?

    fun getNewsBetween(time: Long, type: String, endTime: Long): List<News>

    fun getNewsByCategory(category: String): List<News>

    suspend fun updateNewsContent(
        newsId: Long,
        first: String,
        second: String,
        third: String,
        fourth: String
    )

    suspend fun deleteNewsById(newsId: Long)

    suspend fun loadNewsAfter(time: Long): List<News>

    suspend fun updateObjTypeState(objType: Int, state: Int)

    fun getNewsByTypeAndDay(type: String, dayTime: Long): List<News>

    suspend fun clearHistoryNews()

    fun getNewsByIdAndType(newsId: Long, type: String): List<News>

    /**
     * insertOrUpdate uses this lookup for New records; title and linkUrl may each arrive as an
     * empty string when that key has been blanked.
     */
    suspend fun findNewsByTitleAndUrl(
        newsId: Long,
        type: String,
        newsType: String,
        title: String,
        linkUrl: String
    ): News?

    suspend fun deleteNewsByObjType(objType: Int)

    /**
     * insertOrUpdate calls this only on its insert paths, after createTime and every JSON column
     * have been filled.
     */
    suspend fun saveNews(news: News)

    fun getNewsByNewsTypeAfter(newsType: String, time: Long): List<News>

    suspend fun markNewsRead(newsId: Long)

    fun getAllNews(): List<News>

    suspend fun countAllNews(): Int

    fun getNewsListBefore(time: Long): List<News>

    fun getNewsCount(): Int

    suspend fun deleteExpiredPushNews()

    suspend fun loadNewsByTypeBefore(type: String, time: Long): List<News>

    fun getNewsByTypeAndObjTypes(type: String, time: Long, objTypes: List<Int>): List<News>

    suspend fun findNewsByIdAndNewsType(newsId: Long, newsType: String): News?

    suspend fun loadNewsByObjTypeAfter(objType: Int, time: Long): List<News>

    /**
     * insertOrUpdate always passes a single News here; in its merge branches it first copies a
     * stored row's id, type and newsType into that News.
     */
    suspend fun updateNewsBatch(vararg news: News)

    suspend fun loadNewsByTypes(type: String, newsType: String, time: Long): List<News>

    suspend fun loadNewsByDayTime(dayTime: Long): List<News>

    suspend fun loadNewsByTimeAndType(time: Long, type: String): List<News>

    suspend fun loadNewsByIdList(ids: List<Long>): List<News>

    suspend fun findNewsByIdAndTypes(newsId: Long, type: String, newsType: String): News?

    suspend fun loadNewsByTypeAndObjTypes(type: String, objTypes: List<Int>, time: Long): List<News>

    suspend fun loadNewsByLinkUrl(linkUrl: String): List<News>

    /**
     * Callers that omit the argument get the "resident_push" type.
     */
    fun getNewsListByType(type: String = "resident_push"): List<News>

    suspend fun deleteAllPushNews()

    fun getNewsByLinkUrl(linkUrl: String): List<News>

    suspend fun loadNewsByNewsTypeBefore(newsType: String, time: Long): List<News>

    suspend fun loadUnreadNews(): List<News>

    suspend fun updateNewsCounts(
        newsId: Long,
        first: Int,
        second: Int,
        third: Int,
        fourth: Int,
        fifth: Int
    )

    suspend fun resetReadState()

    fun getNewsByTimeTypeAndObjTypes(time: Long, type: String, objTypes: List<Int>): List<News>

    suspend fun updateNewsFields(
        newsId: Long,
        first: String,
        second: String,
        third: String,
        fourth: String,
        fifth: String,
        sixth: String
    )

    /**
     * Merges one incoming News under the mutex and never throws, because all failures are caught
     * and logged. It writes nothing when objType is not Post, Discuss, New or Video, or when a
     * Post or Discuss lacks its embedded content. ignoreTitle and ignoreUrl blank the matching
     * lookup key so that the record is matched without it. The method mutates the passed-in News
     * (newsId, timestamps, JSON fields, id, type), so callers see those changes afterwards.
     */
    suspend fun insertOrUpdate(news: News, ignoreTitle: Boolean, ignoreUrl: Boolean) {
        try {
            NewsDb.mutex.withLock {
                try {
                    // Posts and discussions take the id of their embedded content
                    when (news.objType) {
                        // A Post without userContent is dropped silently, with no log entry.
                        ObjTypeEnum.Post.type -> {
                            if (news.userContent == null) return@withLock
                            news.newsId = news.userContent!!.newsId
                        }

                        ObjTypeEnum.Discuss.type -> {
                            if (news.electionContent == null) return@withLock
                            news.newsId = news.electionContent!!.newsId
                        }

                        // New and Video keep the newsId they arrived with.
                        ObjTypeEnum.New.type, ObjTypeEnum.Video.type -> {}

                        else -> return@withLock
                    }

                    // The URL key becomes "" when the link is empty, when the type is
                    // "historyToday" or when ignoreUrl is set. For example, a historyToday item
                    // with any link is looked up with "".
                    val linkUrl =
                        if (!TextUtils.isEmpty(news.linkUrl) && news.type != "historyToday" && !ignoreUrl) {
                            news.linkUrl
                        } else {
                            ""
                        }
                    val title =
                        if (!TextUtils.isEmpty(news.title) && news.type != "historyToday" && !ignoreTitle) {
                            news.title
                        } else {
                            ""
                        }

                    // Only Post, Discuss, New and Video reach this point, so the else branch
                    // covers just Post and Discuss, which are matched by newsId alone.
                    val existingNews: News? = when (news.objType) {
                        ObjTypeEnum.New.type ->
                            findNewsByTitleAndUrl(news.newsId, news.type, news.newsType, title, linkUrl)

                        ObjTypeEnum.Video.type ->
                            findNewsByUrl(news.newsId, news.type, news.newsType, linkUrl)

                        else -> findNewsByTime(news.newsId)
                    }

                    // Insert path: it stamps createTime with the current time and serializes the
                    // nested fields into their JSON columns. Post and Discuss also store their
                    // embedded content as JSON.
                    if (existingNews == null) {
                        if (findLatestNews(news.newsId) == null) {
                            news.createTime = System.currentTimeMillis()
                            news.hotCommentJson = news.hotCommentToJson()
                            news.customInfoJson = news.customInfoToJson()
                            news.coverListJson = news.coverListToJson()
                            news.commentatorListJson = news.commentatorListToJson()
                            news.areaListJson = news.areaListToJson()
                            when (news.objType) {
                                ObjTypeEnum.Post.type -> news.userContentJson = news.userContentToJson()
                                ObjTypeEnum.Discuss.type -> news.electionContentJson = news.electionContentToJson()
                            }
                            news.newsId
                            saveNews(news)
                        }
                        return@withLock
                    }

                    // A different record matched: store the newer one and flag the old one as a duplicate
                    if (news.newsId != existingNews.newsId) {
                        existingNews.toUpdateString()
                        // The incoming record wins only when its publishTime is strictly greater.
                        // For example, 200 against a stored 100 saves the new record and marks the
                        // old one with duplicateShow = 1, while 100 against 100 writes nothing.
                        if (news.publishTime > existingNews.publishTime) {
                            news.toUpdateString()
                            news.createTime = System.currentTimeMillis()
                            news.hotCommentJson = news.hotCommentToJson()
                            news.customInfoJson = news.customInfoToJson()
                            news.coverListJson = news.coverListToJson()
                            news.commentatorListJson = news.commentatorListToJson()
                            news.areaListJson = news.areaListToJson()
                            when (news.objType) {
                                ObjTypeEnum.Post.type -> news.userContentJson = news.userContentToJson()
                                ObjTypeEnum.Discuss.type -> news.electionContentJson = news.electionContentToJson()
                            }
                            news.newsId
                            saveNews(news)
                            existingNews.duplicateShow = 1
                            existingNews.updateTime = System.currentTimeMillis()
                            updateNewsBatch(existingNews)
                        }
                        return@withLock
                    }

                    // When isNewUpdate returns false, the stored row is left untouched.
                    if (!news.isNewUpdate(existingNews)) return@withLock

                    // These per-user flags come from the stored row, so a content refresh does not
                    // reset read, shown, pushed, duplicate or liked state.
                    news.isRead = existingNews.isRead
                    news.isShown = existingNews.isShown
                    news.pushShown = existingNews.pushShown
                    news.duplicateShow = existingNews.duplicateShow
                    news.isLiked = existingNews.isLiked
                    // The counts never decrease: each one keeps the larger of the incoming and
                    // stored values. For example, an incoming showLikeCount of 5 against a stored
                    // 8 keeps 8, while an incoming 12 replaces it.
                    if (news.showLikeCount < existingNews.showLikeCount) {
                        news.showLikeCount = existingNews.showLikeCount
                    }
                    if (news.showShareCount < existingNews.showShareCount) {
                        news.showShareCount = existingNews.showShareCount
                    }
                    if (news.showCommentCount < existingNews.showCommentCount) {
                        news.showCommentCount = existingNews.showCommentCount
                    }
                    if (news.readCount < existingNews.readCount) {
                        news.readCount = existingNews.readCount
                    }
                    // The original createTime is kept and fullContent is cleared, while updateTime
                    // and the JSON columns are refreshed before any write.
                    news.createTime = existingNews.createTime
                    news.fullContent = ""
                    news.updateTime = System.currentTimeMillis()
                    news.hotCommentJson = news.hotCommentToJson()
                    news.customInfoJson = news.customInfoToJson()
                    news.coverListJson = news.coverListToJson()
                    news.commentatorListJson = news.commentatorListToJson()
                    news.areaListJson = news.areaListToJson()
                    when (news.objType) {
                        ObjTypeEnum.Post.type -> news.userContentJson = news.userContentToJson()
                        ObjTypeEnum.Discuss.type -> news.electionContentJson = news.electionContentToJson()
                    }

                    // The type is checked before it is overwritten. A "favor" record is written
                    // onto the matched row by taking its id, type and newsType, and this return
                    // skips the per-day loop below.
                    if (news.type == "favor") {
                        news.id = existingNews.id
                        news.type = existingNews.type
                        news.newsType = existingNews.newsType
                        news.newsId
                        existingNews.id
                        updateNewsBatch(news)
                        return@withLock
                    }

                    // Every row returned by loadNewsByDay is overwritten with the merged record,
                    // and an empty result writes nothing. The same News object is reused across
                    // iterations, so a dayTime copied in from one row stays for the rows after it.
                    // The historyToday check reads the type just copied from that row.
                    for (oldNews in loadNewsByDay(news.newsId)) {
                        news.id = oldNews.id
                        news.type = oldNews.type
                        news.newsType = oldNews.newsType
                        if (news.dayTime == 0L) {
                            news.dayTime = oldNews.dayTime
                        }
                        if (news.type == "historyToday") {
                            news.linkUrl = oldNews.linkUrl
                        }
                        news.newsId
                        oldNews.id
                        updateNewsBatch(news)
                    }
                } catch (e: Exception) {
                    // Exceptions raised inside the lock are logged under "insertOrUpdate" and
                    // never reach the caller.
                    val message = e.toString()
                    AppLogger.logThrowable("insertOrUpdate", e)
                }
            }
        } catch (e: Throwable) {
            // This outer catch also covers Throwables, including any raised while acquiring the
            // mutex, and logs them the same way.
            val message = e.toString()
            AppLogger.logThrowable("insertOrUpdate", e)
        }
    }

    suspend fun updateShownState(newsId: Long, shown: Int)

    /** A news kept for the pop of this type and not shown yet (PopNewsManager). */
    suspend fun findPopNews(newsId: Long, type: String): News?

    /** The news when the pop of this type has shown it already. */
    suspend fun markPopShown(newsId: Long, source: String): News?

    suspend fun deleteNewsByTypeExcept(type: String, ids: List<Long>): Int

    suspend fun findNewsByIdAndLink(newsId: Long, linkUrl: String): News?

    suspend fun findNewsById(id: Long): News?

    suspend fun findNewsByDayAndType(dayTime: Long, type: String): News?

    suspend fun findNewsByNewsId(newsId: Long): News?

    suspend fun markNewsShown(newsId: Long)

    fun getNewsPageAfter(time: Long, type: String, limit: Long): List<News>

    suspend fun deleteUnreadNews(): Int

    suspend fun loadLatestNews(limit: Int): List<News>

    suspend fun deleteNewsByDayTime(dayTime: Long): Int

    /**
     * When type is omitted, "historyToday" is used.
     */
    suspend fun updateNewsState(newsId: Long, state: Int, type: String = "historyToday")

    fun getNewsByIdAndTypes(newsId: Long, type: String, newsType: String): List<News>

    suspend fun deleteNewsByNewsTypeExcept(newsType: String, ids: List<Long>): Int

    suspend fun deleteNewsAfter(time: Long): Int

    suspend fun updateNewsTypeState(newsId: Long, type: String, state: Int)

    fun getNewsPageBefore(time: Long, type: String, limit: Long): List<News>

    suspend fun loadAllNewsIds(): List<Long>

    suspend fun deleteShownNews(): Int

    suspend fun updateNewsLikeState(newsId: Long, type: String, liked: Int)

    fun getUnreadNews(): List<News>

    suspend fun deletePushNews()

    fun getNewsByDayAndType(dayTime: Long, type: String): List<News>

    suspend fun countUnreadNews(): Int
}
