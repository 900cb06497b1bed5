/*
 * Reports a googleChannel analytics event that carries a key and its referrer value. onEvent
 * builds the event and passes it to Analytics.reportEvent, and getBody turns it into a one-element
 * JSON array.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import analytics.fillMccMnc
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

class GoogleChannelEvent(private val key: String, private val referrer: String) : BaseEvent() {

    companion object {
        fun onEvent(key: String, referrer: String) {
            Analytics.reportEvent(GoogleChannelEvent(key, referrer))
        }
    }

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        // If any step throws, the trace is printed and the object, which is added last, is left
        // out, so an empty array is returned.
        try {
            jsonObject.addProperty("event", "googleChannel")
            jsonObject.addProperty("key", key)
            jsonObject.addProperty("key_value", referrer)
            fillMccMnc(context, jsonObject)
            // 补充时间戳
            jsonObject.addProperty("timestamp", System.currentTimeMillis())
            // The timestamp uses the device clock, unlike the server time used by the other events
            // here.
            jsonArray.add(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }
}
