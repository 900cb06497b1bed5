/*
 * Reports a webNews analytics event for one news item. onWebNewsEvent reads its newsId and linkUrl
 * and passes a new event to Analytics.reportEvent, and getBody writes them with a timestamp.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent
import com.telrenia.android.localnews.model.News

/** A news whose web page does not fit the view (shorter, or far wider). */
class WebNewsEvent(private val newsId: Long, private val linkUrl: String) : BaseEvent() {

    companion object {
        private const val VALUE_EVENT = "webNews"

        fun onWebNewsEvent(news: News) {
            // A null linkUrl is sent as an empty string; newsId goes out as a JSON number.
            Analytics.reportEvent(WebNewsEvent(news.newsId, news.linkUrl ?: ""))
        }
    }

    override fun getBody(context: Context): JsonArray {
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty("news_id", newsId)
        json.addProperty("link_url", linkUrl)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        return JsonArray().apply { add(json) }
    }
}
