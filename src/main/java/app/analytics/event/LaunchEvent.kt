package app.analytics.event

import android.content.Context
import com.google.gson.JsonArray
import com.tencent.mmkv.MMKV
import events.BaseEvent

/** An app launch and how many launches this version has had. */
class LaunchEvent(private val count: Int) : BaseEvent() {
    override fun getBody(context: Context): JsonArray = record("launch") { addProperty("count", count) }

    companion object {
        private const val KEY_COUNT = "ana_launch_count"

        /** Starts counting again, as for a new version. */
        fun reset() {
            MMKV.defaultMMKV().encode(KEY_COUNT, 0)
        }

        fun create(): LaunchEvent {
            val count = MMKV.defaultMMKV().decodeInt(KEY_COUNT, 0) + 1
            MMKV.defaultMMKV().encode(KEY_COUNT, count)
            return LaunchEvent(count)
        }
    }
}
