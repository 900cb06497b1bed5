/*
 * Reports a module name with a duration as a moduleTime analytics record. onEvent wraps the name,
 * the duration and an optional type. getBody writes them with a server timestamp.
 */
package com.telrenia.android.localnews.network.event

import android.content.Context
import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

class ModuleDurationTime(
    private val module: String, private val duration: Long,
    private val moduleType: String?
) :
    BaseEvent() {

    /**
    timestamp	时间戳
    event	事件
    module	模块
    duration	模块时间
     **/
    companion object {
        /**
         * moduleType defaults to null, which leaves module_type out of the body.
         */
        fun onEvent(module: String, duration: Long, moduleType: String? = null) {
            Analytics.reportEvent(ModuleDurationTime(module, duration, moduleType))
        }
    }

    override fun getBody(context: Context?): JsonArray {
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("timestamp", ServerTimeInterceptor.getServerTimeMillis())
        jsonObject.addProperty("event", "moduleTime")
        jsonObject.addProperty("module", module)
        jsonObject.addProperty("duration", duration)
        // Both null and empty types are omitted, so the key appears only with a non-empty value.
        if (!moduleType.isNullOrEmpty()){
            jsonObject.addProperty("module_type", moduleType)
        }
        jsonArray.add(jsonObject)
        return jsonArray
    }

}
