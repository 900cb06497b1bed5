/*
 * Reports user interactions with a news item as interactive analytics records. The companion
 * factories build a NewsEvent from a News and an action name, set the optional page, module,
 * progress and web fields for some actions, and pass the event to Analytics.reportEvent. getBody
 * copies the item's fields and includes the optional ones only for the actions that use them. Read
 * progress is throttled through a map, keyed by news id, that every call shares.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.android.localnews.model.News
import events.BaseEvent
import java.util.HashMap

class NewsEvent(
    private val news: News, private val action: String,
    private val duration: Long
) :
    BaseEvent() {

    companion object {
        private const val EVENT = "interactive"
        const val module_type_top = "top"
        const val module_type_feed = "feed"
        const val module_type_hot_comment = "hot_comment"
        const val module_type_relate_news = "relate_news"
        const val module_type_google_trend = "google_trend"

        const val PAGE_LOCAL = "local"
        const val PAGE_PUSH = "push"
        const val PAGE_FORYOU = "foryou"
        const val PAGE_DETAIL = "Detail"
        const val PAGE_OTHER = "other"
        /**
         * Holds the highest read progress reported so far for each news id. Nothing in this class
         * removes entries, so a later lower or equal progress for the same item is never reported.
         */
        private val lastReportReadProcessMap = hashMapOf<Long, Int>()

        /**
         * A null news is ignored. With the default read action, the body still carries page,
         * module_type, read_process and web at their empty or zero defaults. The progress map is
         * neither checked nor updated.
         */
        fun onNewsEvent(
            news: News?, action: NewsInterActiveEnum = NewsInterActiveEnum.ActionRead,
            duration: Long = 0
        ) {
            if (news == null) {
                return
            }
            Analytics.reportEvent(NewsEvent(news, action.actionName, duration))
        }

        fun onNewsReadEvent(
            page: String,
            moduleType: String,
            news: News?,
            duration: Long,
            readProcess: Int,
            web: Int
        ) {
            if (news == null) {
                return
            }
            // Example: reports of 30, 20, 30 and 50 for one item send only 30 and 50. A first
            // progress of 0 or less is never sent, because a missing entry counts as 0.
            val lastReadProcess = lastReportReadProcessMap[news.newsId] ?: 0
            //只有新的阅读进度比上次的阅读进度高，才上报阅读进度
            if (readProcess > lastReadProcess) {
                lastReportReadProcessMap[news.newsId] = readProcess
                Analytics.reportEvent(NewsEvent(news, NewsInterActiveEnum.ActionRead.actionName, duration).apply {
                    this.page = page
                    this.moduleType = moduleType
                    this.isWeb = web
                    this.readProcess = readProcess
                })
            }
        }

        fun onPushNotInterestedEvent(news: News?) {
            if (news == null) {
                return
            }
            Analytics.reportEvent(
                NewsEvent(
                    news,
                    NewsInterActiveEnum.ActionPushNotInterested.actionName,
                    0,
                ).apply
                {
                    page = PAGE_PUSH
                }
            )
        }

        /**
         * Returns the live map, not a copy, so changes made by callers affect which progress
         * values are reported next.
         */
        fun getLastReportReadProcessMap(): HashMap<Long, Int> {
            return lastReportReadProcessMap
        }
    }

    /**
     * These are set through apply before the event is reported, and getBody reads them later.
     */
    var page: String = ""
    var moduleType: String = ""
    var readProcess: Int = 0
    var isWeb: Int = 0

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonObject.addProperty("event", EVENT)
        jsonObject.addProperty("news_id", news.newsId)
        jsonObject.addProperty("category_id", news.categoryId)
        jsonObject.addProperty("media_name", news.mediaName)
        jsonObject.addProperty("tags", news.tags)
        jsonObject.addProperty("area_keywords", news.areaKeywords)
        jsonObject.addProperty("topic_id", news.topicId)
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("duration", duration)
        // page, module_type, read_process and web are sent for the read action; page alone is also
        // sent for the push not-interested action, which shares its action name with the plain
        // not-interested one and alone sets a page. Other actions omit them even when they are set.
        if (action == NewsInterActiveEnum.ActionRead.actionName) {
            jsonObject.addProperty("page", page)
            jsonObject.addProperty("module_type", moduleType)
            jsonObject.addProperty("read_process", readProcess)
            jsonObject.addProperty("web", isWeb)
        } else if (action == NewsInterActiveEnum.ActionPushNotInterested.actionName && page.isNotEmpty()) {
            jsonObject.addProperty("page", page)
        }
        jsonObject.addProperty("event_id", news.eventId)
        jsonArray.add(jsonObject)
        return jsonArray
    }

}
