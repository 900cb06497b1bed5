/*
 * Reports a count with a source label as a newsVolume analytics record. onEvent wraps the count
 * and the source and passes the event to Analytics.reportEvent. getBody writes both into one JSON
 * object with a server timestamp.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

class NewsRefreshEvent(private val num: Int, private val source: String) :
    BaseEvent() {

    companion object {
        private const val VALUE_EVENT = "newsVolume"
        private const val KEY_NUM = "num"
        private const val KEY_SOURCE = "source"

        /**
         * These are the source labels callers can pass. The source is not checked, so any string
         * is sent as given, and only Preference is capitalised.
         */
        const val SOURCE_FROM_HEADLINES = "headlines"
        const val SOURCE_FROM_LOCAL = "local"
        const val SOURCE_FROM_TODAY = "today"
        const val SOURCE_FROM_FOLLOW = "follow"
        const val SOURCE_FROM_FORYOU = "foryou"
        const val SOURCE_FROM_PREFERENCE = "Preference"

        fun onEvent(num: Int, source: String) {
            Analytics.reportEvent(NewsRefreshEvent(num, source))
        }
    }

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()
        /**
        event	事件
        num	数量
        source	来源
        timestamp	时间戳
         **/

        val jsonObject = JsonObject()
        jsonObject.addProperty("event", VALUE_EVENT)
        // num is sent as given, and zero or negative counts are not filtered.
        jsonObject.addProperty("num", num)
        jsonObject.addProperty("source", source)
        // 补充时间戳
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonArray.add(jsonObject)
        return jsonArray
    }

}
