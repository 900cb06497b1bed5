package app.analytics.event

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/** The application was created. */
class AppCreateEvent : BaseEvent() {
    override fun getBody(context: Context): JsonArray = record("appCreate")
}

/** One analytics record named event, stamped with the device time. */
internal fun record(event: String, fill: JsonObject.() -> Unit = {}): JsonArray {
    val json = JsonObject()
    json.addProperty("event", event)
    json.fill()
    json.addProperty("timestamp", System.currentTimeMillis())
    return JsonArray().apply { add(json) }
}
