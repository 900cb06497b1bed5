/*
 * Sends coreBusiness analytics events in two shapes through Analytics.reportEvent: onShowEvent
 * sets the action to show with the push type as the value, and onEvent sets it to view with the
 * from string as the value.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/** A core business moment: a notification shown (its kind and push type) or a screen shown (and from where). */
class CoreBusinessEvent(private val action: String, private val name: String, private val value: String) : BaseEvent() {

    companion object {
        private const val VALUE_EVENT = "coreBusiness"

        /**
         * A null pushType becomes empty: onShowEvent("daily", null) sends name daily with value
         * "".
         */
        fun onShowEvent(name: String, pushType: String? = "") {
            Analytics.reportEvent(CoreBusinessEvent("show", name, pushType ?: ""))
        }

        fun onEvent(name: String, from: String) {
            Analytics.reportEvent(CoreBusinessEvent("view", name, from))
        }
    }

    override fun getBody(context: Context): JsonArray {
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty("action", action)
        json.addProperty("name", name)
        json.addProperty("value", value)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        return JsonArray().apply { add(json) }
    }
}
