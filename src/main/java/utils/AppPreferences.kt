package utils

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * The app's values kept in MMKV or, from before it, in the "pref_app" preferences: MMKV's value
 * when it holds the key, else the preferences' one.
 */
object AppPreferences {
    fun getString(context: Context, key: String): String {
        val mmkv = MMKV.defaultMMKV()
        if (mmkv.containsKey(key)) return mmkv.decodeString(key) ?: ""
        return context.getSharedPreferences("pref_app", 0).getString(key, "") ?: ""
    }

    /** The topic a deferred deep link opened the app on (gg_ddl_topic_id), 0 when none. */
    fun getDdlTopicId(context: Context): Int = getString(context, "gg_ddl_topic_id").toIntOrNull() ?: 0
}
