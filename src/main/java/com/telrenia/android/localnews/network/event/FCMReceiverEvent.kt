/*
 * Reports a fcmReceiver analytics event for a received push. onFcmReceiverEvent builds the event
 * and calls Analytics.reportEvent, and getBody writes every field as a string with a timestamp.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/**
 * A server push received: its type, whether the app was in front, the screen orientation, the
 * push, whether full-screen notices are allowed ("1") and the push level.
 */
class FCMReceiverEvent(
    private val type: String,
    private val appLifecycle: String,
    private val orientation: String,
    private val pushId: String?,
    private val fullScreenPermission: String,
    private val level: String?,
) : BaseEvent() {

    companion object {
        private const val VALUE_EVENT = "fcmReceiver"

        /**
         * level defaults to null, so callers that omit it send level as an empty string.
         */
        fun onFcmReceiverEvent(
            type: String,
            appLifecycle: String,
            orientation: String,
            pushId: String?,
            fullScreenPermission: String,
            level: String? = null,
        ) {
            Analytics.reportEvent(FCMReceiverEvent(type, appLifecycle, orientation, pushId, fullScreenPermission, level))
        }
    }

    override fun getBody(context: Context): JsonArray {
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty("type", type)
        json.addProperty("app_lifecycle", appLifecycle)
        json.addProperty("orientation", orientation)
        // A null pushId or level becomes "", so the body always holds a string for both keys;
        // Gson's addProperty would otherwise store a JSON null.
        json.addProperty("push_id", pushId ?: "")
        json.addProperty("full_screen_permission", fullScreenPermission)
        json.addProperty("level", level ?: "")
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        return JsonArray().apply { add(json) }
    }
}
