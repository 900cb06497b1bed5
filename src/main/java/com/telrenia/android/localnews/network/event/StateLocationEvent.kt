/*
 * Reports the user's state after it has been located. onEvent rejects an empty state id and queues
 * the event, and getBody emits one userState record with the state id, state name and server
 * timestamp.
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
 * @annotation: 用户州定位事件上报
 */
class StateLocationEvent(private val stateId: String, private val stateName: String) :
    BaseEvent() {

    companion object {

        private const val KEY_STATE_ID = "state_id"
        private const val KEY_STATE_NAME = "state_name"
        private const val VALUE_EVENT = "userState"

        fun onEvent(stateId: String, stateName: String) {
            // Only the id is checked. An empty stateName with a non-empty id is still sent.
            if (stateId.isEmpty()) {
                return
            }
            Analytics.reportEvent(StateLocationEvent(stateId, stateName))
        }
    }

    /**
     * Builds a single userState record.
     */
    override fun getBody(context: Context): JsonArray {
        val jsonArray = JsonArray()
        val json = JsonObject()
        json.addProperty("event", VALUE_EVENT)
        json.addProperty(KEY_STATE_ID, stateId)
        json.addProperty(KEY_STATE_NAME, stateName)
        json.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonArray.add(json)
        return jsonArray
    }
}
