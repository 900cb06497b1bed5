/*
 * Reports media news notification events as one analytics record per call. Three factories map a
 * PushClickParameter, an FcmPush or a News into the same ten constructor fields, turning recommend
 * type, media type and push source into fixed labels. Each factory then passes the event to
 * Analytics.reportEvent. getBody writes those fields unchanged under fixed keys, with a server
 * timestamp and the constant event name.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushClickParameter
import events.BaseEvent

/**
 * Every field but push_type is nullable. Gson's addProperty writes a null string as JSON null, so
 * missing values appear as nulls rather than being dropped.
 */
class MediaNewsEvent(
    private val action: String?, private val newsId: String?, private val key_word: String?, private val media_id: String?,
    private val recommend_type: String?, private val media_type: String?, private val state_name: String?,
    private val city_name: String?, private val code: String?, private val push_type: String
) : BaseEvent() {

    companion object {
        const val ACTION_SHOW: String = "show"
        const val ACTION_CLICK: String = "click"
        const val ACTION_RECIEVE: String = "recieve"
        private const val EVENT = "pushMeidaNewsCli"

        /**
         * The push type follows fromFcm: FCM when true, Local otherwise. A recommendType of "0"
         * maps to sys and any other value, null included, to manual. A noticeType of "15" maps to
         * country and anything else to local.
         */
        fun onMediaNewsCLickEvent(action: String, parameter: PushClickParameter) {
            Analytics.reportEvent(
                MediaNewsEvent(
                    action,
                    "${parameter.newsId}",
                    parameter.newsEvent,
                    parameter.mediaId,
                    if (parameter.recommendType == "0") "sys" else "manual",
                    if(parameter.noticeType == "15") "country" else "local",
                    parameter.stateName,
                    parameter.cityName,
                    parameter.iso,
                    if(parameter.fromFcm) "FCM" else "Local"
                )
            )
        }


        /**
         * Uses the same mapping as the click factory, except that the push type is always FCM. The
         * news id is passed as it is, while the media id goes through a template.
         */
        fun onMediaNewsEvent(action: String, fcmPush: FcmPush) {
            Analytics.reportEvent(
                MediaNewsEvent(
                    action,
                    fcmPush.newsId,
                    fcmPush.newsEvent,
                    "${fcmPush.mediaId}",
                    if (fcmPush.recommendType == "0") "sys" else "manual",
                        if(fcmPush.noticeType == "15") "country" else "local",
                    fcmPush.stateName,
                    fcmPush.cityName,
                    fcmPush.iso,
                    "FCM"
                )
            )
        }

        /**
         * For stored news, the key word comes from eventId and the push type is always Local.
         * pushType is compared in its text form, so both a numeric 15 and the string "15" give
         * country.
         */
        fun onMediaNewsEvent(action: String, news: News) {
            Analytics.reportEvent(
                MediaNewsEvent(
                    action,
                    "${news.newsId}",
                    news.eventId,
                    "${news.mediaId}",
                    if (news.recommendType == "0") "sys" else "manual",
                    if ("${news.pushType}" == "15") "country" else "local",
                    news.stateName,
                    news.cityName,
                    news.iso,
                    "Local"
                )
            )
        }
    }

    override fun getBody(context: Context?): JsonArray {
        /**
        event	事件
        action	action
        news_id	news_id
        key_word news有 key_word
        media_id	media_id
        recommend_type	系统通过推荐算法推荐，取值为sys；用户自行订阅推送，取值为manual
        media_type	country或者local
        state_name	根据本地 state_name
        city_name	根据本地 city_name
        code	iso/国家代码
         **/

        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonObject.addProperty("event", EVENT)
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("news_id", newsId)
        jsonObject.addProperty("key_word", key_word)
        jsonObject.addProperty("media_id", media_id)
        jsonObject.addProperty("recommend_type", recommend_type)
        jsonObject.addProperty("media_type", media_type)
        jsonObject.addProperty("state_name", state_name)
        jsonObject.addProperty("city_name", city_name)
        jsonObject.addProperty("code", code)
        jsonObject.addProperty("push_type", push_type)
        jsonArray.add(jsonObject)
        return jsonArray
    }

}
