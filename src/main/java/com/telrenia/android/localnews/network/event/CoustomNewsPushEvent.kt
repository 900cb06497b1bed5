/*
 * Reports a customNewsPush analytics event. onPushEvent builds one from the caller's action and
 * news id and passes it to Analytics.reportEvent, and getBody writes both with a timestamp.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/** A custom news push arrived or was shown (action), naming its news. */
class CoustomNewsPushEvent(private val action: String, private val newsId: String) : BaseEvent() {

    companion object {
        private const val VALUE_EVENT = "customNewsPush"

        /**
         * The action is sent exactly as given, with no check against a fixed set of values.
         */
        fun onPushEvent(action: String, newsId: String) {
            Analytics.reportEvent(CoustomNewsPushEvent(action, newsId))
        }
    }

    override fun getBody(context: Context): JsonArray {
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty("action", action)
        json.addProperty("news_id", newsId)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        return JsonArray().apply { add(json) }
    }
}
