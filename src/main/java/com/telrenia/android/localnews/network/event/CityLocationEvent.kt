/*
 * Reports a cityLocation analytics event. onEvent wraps the arguments in this class and hands it
 * to Analytics.reportEvent, and getBody turns them into a one-element JSON array.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.analytics.ServerTimeInterceptor
import app.news.util.Analytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/** The city the user was located in. */
class CityLocationEvent(
    private val lng: Double,
    private val lat: Double,
    private val cityName: String,
    private val adminCode: String,
    private val stateName: String,
) : BaseEvent() {

    companion object {
        private const val VALUE_EVENT = "cityLocation"

        /**
         * This takes lng before lat, matching the constructor; swapping the two arguments swaps
         * the coordinates that are sent.
         */
        fun onEvent(lng: Double, lat: Double, cityName: String, adminCode: String, stateName: String) {
            Analytics.reportEvent(CityLocationEvent(lng, lat, cityName, adminCode, stateName))
        }
    }

    override fun getBody(context: Context): JsonArray {
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty("lng", lng)
        json.addProperty("lat", lat)
        json.addProperty("city_name", cityName)
        json.addProperty("admin_code", adminCode)
        json.addProperty("state_name", stateName)
        // The timestamp is read when getBody runs, not when onEvent was called.
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        return JsonArray().apply { add(json) }
    }
}
