/*
 * Describes an emailClickAction analytics event. Unlike the other events here, it has no companion
 * helper that reports it; getBody writes the action's value string and the raw link fields with a
 * timestamp.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/**
 * A deep link from an email, a web page or a share opened the app (OPEN_SCREEN_SHOW) or its news
 * (NEWS_DETAIL_SHOW); fromType is the source its deep_link_value names.
 */
class EmailClickActionEvent(
    private val action: Action,
    private val deepLinkValue: String,
    private val email: String,
    private val emailId: String,
    private val newsId: String,
) : BaseEvent() {

    /**
     * The body's action field gets these value strings, not the enum names.
     */
    enum class Action(val value: String) {
        OPEN_SCREEN_SHOW("open_screen_show"),
        NEWS_DETAIL_SHOW("news_detail_show"),
    }

    enum class FromType(val value: String) {
        EMAIL("email"),
        WEB2APP("web2app"),
        SHARE("share"),
        WEB_OFFICIAL("web_official"),
    }

    /**
     * Computed once at construction by an exact, case-sensitive match: "web2app" gives WEB2APP,
     * while "Email" or "" gives null. The body still sends the raw deepLinkValue, not this.
     */
    val fromType: FromType? = FromType.entries.firstOrNull { it.value == deepLinkValue }

    override fun getBody(context: Context): JsonArray {
        val json = JsonObject()
        json.addProperty("event", "emailClickAction")
        json.addProperty("action", action.value)
        json.addProperty("deep_link_value", deepLinkValue)
        json.addProperty("email", email)
        json.addProperty("email_id", emailId)
        json.addProperty("news_id", newsId)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        return JsonArray().apply { add(json) }
    }
}
