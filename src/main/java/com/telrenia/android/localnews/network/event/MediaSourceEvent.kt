/*
 * Reports followed media sources as one analytics record per source name. onMediaSourceEvent skips
 * empty lists, so this factory never sends an event with an empty body. getBody expands the list
 * into a JSON array.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

class MediaSourceEvent(private val names: List<String>) : BaseEvent() {

    companion object {
        private const val EVENT = "followSource"
        private const val MEDIA_SOURCE = "media_source"

        fun onMediaSourceEvent(names: List<String>) {
            if (names.isNotEmpty()) {
                Analytics.reportEvent(MediaSourceEvent(names))
            }
        }
    }

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()

        // Each name gets its own object and its own server timestamp. List order is kept, and
        // duplicate names produce duplicate records.
        names.forEach { name ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
            jsonObject.addProperty(MEDIA_SOURCE, name)
            jsonObject.addProperty("event", EVENT)
            jsonArray.add(jsonObject)
        }
        return jsonArray
    }

}
