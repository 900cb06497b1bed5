/*
 * Logs shows and clicks of recommended news items per page and module, sending each show at most
 * once. hasReportShowEventMap keeps, for each "page,moduleType" key, the news ids already reported
 * as shown. foryouTopShowIds separately tracks shows in the foryou top module. onEvent reads and
 * updates this state. clearForyouTopNewsId and clearHasReportShow reset it so the same items can
 * be reported as shown again. getBody flattens a News item, including its area list, into one
 * recommendModuleAction record.
 */
package com.telrenia.android.localnews.network.event

import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.android.localnews.model.News
import events.BaseEvent

/**
 * @package: com.telrenia.android.localnews.network.event
 * @annotation: 推荐日志上报
 */
class RecommendModuleActionEvent(
    private val page: String,
    private val moduleType: String,
    private val action: String,
    private val news: News
) :
    BaseEvent() {
    companion object {

        /**
         * This state is held in the companion object, so it lasts for the whole process and is
         * shared by every caller.
         */
        private val hasReportShowEventMap = HashMap<String, HashSet<Long>>()

        const val PAGE_LOCAL = "local"
        const val PAGE_FORYOU = "foryou"
        const val PAGE_DETAIL = "Detail"
        const val PAGE_OTHER = "other"

        const val module_type_top = "top"
        const val module_type_hot_comment = "hot_comment"
        const val module_type_relate_news = "relate_news"
        const val module_type_feed = "feed"
        const val module_type_google_trend = "google_trend"

        const val action_click = "click"
        const val action_show = "show"

        /**
         * For example, getKey("foryou", "top") gives "foryou,top".
         */
        private fun getKey(page: String, moduleType: String): String {
            return "$page,$moduleType"
        }

        /**
         * Holds every news id shown in the foryou top module, so that exactly those ids can later
         * be removed from that key's set.
         */
        private val foryouTopShowIds = HashSet<Long>()

        /**
         * After this runs, the foryou top items tracked here can be reported as shown again. Other
         * ids in that set and in other modules are kept.
         */
        fun clearForyouTopNewsId() {
            foryouTopShowIds.toString()
            hasReportShowEventMap[getKey(
                page = PAGE_FORYOU,
                moduleType = module_type_top
            )]?.let { showIds ->
                for (item in foryouTopShowIds) {
                    showIds.removeIf { it == item }
                }
            }
            foryouTopShowIds.clear()
        }

        /**
         * Matches keys by substring, not by the page part alone. clearHasReportShow("local")
         * empties "local,top", "local,feed" and any other key containing "local".
         */
        fun clearHasReportShow(page: String) {
            hasReportShowEventMap.forEach {
                if (it.key.contains(page)) {
                    it.value.clear()
                }
            }
        }

        /**
         * A show is sent once per key and news id, and repeats are dropped. A click is always
         * sent. If no show has been recorded for that item, a show event is sent just before the
         * click.
         */
        fun onEvent(page: String, moduleType: String, action: String, news: News) {
            val key = getKey(page, moduleType)
            // Creating the set and storing it in the map means the ids added below persist.
            // Because of that, the fallback on the next line is never used.
            if (!hasReportShowEventMap.containsKey(key)) {
                hasReportShowEventMap[key] = HashSet()
            }
            val hasReportShowNewsIds = hasReportShowEventMap[key] ?: HashSet()
            if (action == action_show) {
                //首页推荐上报的展示id存起来
                if (page == PAGE_FORYOU && moduleType == module_type_top) {
                    // Recorded before the duplicate check, so repeat shows are also added. This is
                    // harmless because the container is a set.
                    foryouTopShowIds.add(news.newsId)
                }
                if (!hasReportShowNewsIds.contains(news.newsId)) {
                    hasReportShowNewsIds.add(news.newsId)
                    Analytics.reportEvent(
                        RecommendModuleActionEvent(
                            page,
                            moduleType,
                            action, news
                        )
                    )
                    news.newsId
                    news.showTitle
                } else {
                    // 推荐模块曝光重复
                    news.newsId
                }
            } else if (action == action_click) {
                // This show event is not added to the set, so a later real show of the same item
                // is still reported.
                if (!hasReportShowNewsIds.contains(news.newsId)) {
                    Analytics.reportEvent(
                        RecommendModuleActionEvent(
                            page,
                            moduleType,
                            action_show, news
                        )
                    )
                    news.newsId
                }
                Analytics.reportEvent(
                    RecommendModuleActionEvent(
                        page,
                        moduleType,
                        action, news
                    )
                )
                news.newsId
            }
        }
    }

    /**
     * Builds the record from fields of the News item. citys and state are comma-joined from its
     * area list.
     */
    override fun getBody(context: Context): JsonArray {
        val jsonArray = JsonArray()
        val json = JsonObject()
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        json.addProperty("event", "recommendModuleAction")
        json.addProperty("page", page)
        json.addProperty("module_type", moduleType)
        json.addProperty("action", action)
        json.addProperty("batch_id", news.requestId)
        json.addProperty("m_id", news.resId)
        json.addProperty("news_id", news.newsId)
        json.addProperty("category_id", news.categoryId)
        json.addProperty(
            "tags", news.tags
        )
        // Entries with empty names are skipped, and duplicates are kept. Areas (Austin, Texas) and
        // ("", Texas) give citys "Austin" and state "Texas,Texas". A null list gives two empty
        // strings.
        val citysStrBuilder = StringBuffer()
        val stateSstrBuilder = StringBuffer()
        news.areaListFromJson?.let {
            for (item in it) {
                if (item.name.isNotEmpty()) {
                    citysStrBuilder.run {
                        if (citysStrBuilder.isEmpty()) {
                            append(item.name)
                        } else {
                            append(",").append(item.name)
                        }
                    }
                }
                if (item.adminName.isNotEmpty()) {
                    stateSstrBuilder.run {
                        if (stateSstrBuilder.isEmpty()) {
                            append(item.adminName)
                        } else {
                            append(",").append(item.adminName)
                        }
                    }
                }
            }
        }
        json.addProperty("citys", citysStrBuilder.toString())
        json.addProperty("state", stateSstrBuilder.toString())
        json.addProperty("event_id", news.eventId)
        jsonArray.add(json)
        return jsonArray
    }
}
