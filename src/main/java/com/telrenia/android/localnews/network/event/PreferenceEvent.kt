/*
 * Reports the names of the user's chosen preferences. onPreferenceEvent drops empty lists, and
 * getBody emits one favorType record per name, each with its own server timestamp.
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
 * @annotation: 用户偏好统计
 */
class PreferenceEvent(private val names: List<String>) :
    BaseEvent() {
    companion object {
        private const val TITLE = "title"
        private const val EVENT = "favorType"

        fun onPreferenceEvent(names: List<String>) {
            if (names.isNotEmpty()) {
                Analytics.reportEvent(PreferenceEvent(names))
            }
        }
    }

    /**
     * Names are not de-duplicated. For example, ["Sports","Sports"] yields two identical records
     * apart from their timestamps.
     */
    override fun getBody(context: Context): JsonArray {
        val jsonArray = JsonArray()
        for (name in names) {
            val json = JsonObject()
            json.addProperty(
                "timestamp",
                ServerTimeInterceptor.getServerTimeMillis()
            )
            json.addProperty(TITLE, name)
            json.addProperty("event", EVENT)
            jsonArray.add(json)
        }
        return jsonArray
    }
}
