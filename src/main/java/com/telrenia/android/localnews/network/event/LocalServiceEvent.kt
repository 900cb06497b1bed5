/*
 * Reports a localCanNotOpen analytics event for a local service id and URL. onLocalServiceFail
 * wraps the two values and passes the event to Analytics.reportEvent. getBody adds the current
 * user's location and network type and stamps the record with server time.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import app.api.NetworkUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.android.localnews.NewsApplication
import api.UserSession
import events.BaseEvent

class LocalServiceEvent(private val localId: String, private val url: String) : BaseEvent() {

    companion object {
        fun onLocalServiceFail(localId: String, url: String) {
            Analytics.reportEvent(LocalServiceEvent(localId, url))
        }
    }

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("event", "localCanNotOpen")
        jsonObject.addProperty("local_id", localId)
        jsonObject.addProperty("url", url)
        // Location and network fields are added only when a user session exists. With no user, the
        // record carries only the event name, id, URL and timestamp.
        UserSession.getUser()?.run {
            jsonObject.addProperty("country", lastCountry)
            jsonObject.addProperty("city", cityName)
            jsonObject.addProperty("state_name", stateName)
            // The network type is read from the application instance, not from the passed context.
            // Any type other than TYPE_WIFI is reported as Other.
            jsonObject.addProperty("network_type", if (NetworkUtils.getNetworkType(NewsApplication.INSTANCE) == NetworkUtils.TYPE_WIFI) "Wifi" else "Other")
        }
        // 补充时间戳
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonArray.add(jsonObject)
        return jsonArray
    }
}
