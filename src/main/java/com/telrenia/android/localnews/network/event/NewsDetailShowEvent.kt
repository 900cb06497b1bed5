/*
 * onShowEvent first calls AnalyticsTracker.count with Sum_NewsDetail_Show and then reports a
 * businessBehavior event. The body of that event carries the caller's source and object type.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent
import app.news.util.AnalyticsTracker

class NewsDetailShowEvent(private val from: String, private val objType: String) :
    BaseEvent() {

    companion object {
        fun onShowEvent(from: String, objType: String) {
            AnalyticsTracker.count("Sum_NewsDetail_Show")
            Analytics.reportEvent(NewsDetailShowEvent(from, objType))
        }
    }

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        // behavior_id is fixed. The caller's from value goes in sub_behavior_id and objType goes
        // in the generic ext1 slot.
        jsonObject.addProperty("event", "businessBehavior")
        jsonObject.addProperty("behavior_id", "NewsDetail_Show")
        jsonObject.addProperty("sub_behavior_id", from)
        jsonObject.addProperty("ext1", objType)
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonArray.add(jsonObject)
        return jsonArray
    }
}
