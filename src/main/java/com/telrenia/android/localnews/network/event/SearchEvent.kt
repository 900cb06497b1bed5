/*
 * Reports search keywords tagged as either news or channel searches. onSearchEvent filters the
 * input before queuing the event, and getBody emits one searchTerm record with the type, keyword
 * and server timestamp.
 */
package com.telrenia.android.localnews.network.event

import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/**
 * @package: com.telrenia.android.localnews.network.event
 * @annotation: 搜索关键词事件上报
 */
class SearchEvent(private val type: String, private val keyword: String) :
    BaseEvent() {

    companion object {

        private const val KEY_TYPE = "type"
        private const val KEY_KEYWORD = "keyword"
        private const val VALUE_EVENT = "searchTerm"

        const val VALUE_TYPE_NEWS = "news"
        const val VALUE_TYPE_CHANNEL = "channel"

        /**
         * @param type: news or channel
         */
        fun onSearchEvent(type: String, keyword: String) {
            // Drops any type other than the two constants, and drops empty keywords.
            // onSearchEvent("video", "x") sends nothing. A keyword made only of spaces is not
            // empty, so it is sent.
            if (!(type == VALUE_TYPE_NEWS || type == VALUE_TYPE_CHANNEL) || keyword.isEmpty()) {
                return
            }
            Analytics.reportEvent(SearchEvent(type, keyword))
        }
    }

    /**
     * Builds a single searchTerm record.
     */
    override fun getBody(context: Context): JsonArray {
        val jsonArray = JsonArray()
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty(KEY_TYPE, type)
        json.addProperty(KEY_KEYWORD, keyword)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonArray.add(json)
        return jsonArray
    }
}
