/*
 * Sends push-notification module actions (show, click, not-interested click) to analytics. Callers
 * use one of the three companion helpers, which check the ids and hand a NewsletterEvent to
 * Analytics.reportEvent. Later, getBody turns the event into a one-element JSON array stamped with
 * server time.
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
 */
class NewsletterEvent(
    private val action: String,
    private val newsId: Long,
    private val resId: Int,
    private val from: String,
) :
    BaseEvent() {
    /**
     * Builds one moduleAction record. The Int constructor id is written as m_id and the Long id as
     * m_sid.
     */
    override fun getBody(context: Context): JsonArray {
        val array = JsonArray()
        val json = JsonObject()
        json.addProperty("event", "moduleAction")
        json.addProperty("module_type", from)
        json.addProperty("action", action)
        json.addProperty("m_id", resId)
        json.addProperty("m_sid", newsId)
        // Writing the same key again replaces the earlier value in a Gson JsonObject, so the
        // record still holds a single action field.
        json.addProperty("action", action)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        array.add(json)
        return array
    }

    companion object {
        /**
         * The FROM_ values are the strings sent as module_type.
         */
        const val FROM_PUSH_LOCAL_RETAIN = "local_retain_push2"
        const val FROM_RESIDENT_PUSH = "resident_push2"
        const val FROM_PUSH_LOCAL = "local_push2"
        const val FROM_PUSH = "normal_push2"
        const val ACTION_SHOW = "show"
        const val ACTION_CLICK = "click"
        const val ACTION_CLICK_NOT_INTERESTED = "not_interested_click"

        /**
         * Nothing is sent when either id is null or sId is 0, but resId may be 0. The arguments
         * cross over: resId fills newsId (sent as m_sid) and sId fills resId (sent as m_id). So
         * onClickEvent(5L, 7, FROM_PUSH) sends m_id 7 and m_sid 5.
         */
        fun onClickEvent(resId: Long?, sId: Int?, from: String) {
            if (resId != null && sId != null && sId != 0) {
                Analytics.reportEvent(NewsletterEvent(ACTION_CLICK, resId, sId, from))
            }
        }

        fun onClickNotInterestedEvent(resId: Long?, sId: Int?, from: String) {
            if (resId != null && sId != null && sId != 0) {
                Analytics.reportEvent(
                    NewsletterEvent(
                        ACTION_CLICK_NOT_INTERESTED,
                        resId,
                        sId,
                        from
                    )
                )
            }
        }

        fun onShowEvent(resId: Long?, sId: Int?, from: String) {
            if (resId != null && sId != null && sId != 0) {
                Analytics.reportEvent(NewsletterEvent(ACTION_SHOW, resId, sId, from))
            }
        }
    }
}
