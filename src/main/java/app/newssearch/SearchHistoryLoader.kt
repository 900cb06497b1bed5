/*
 * Reads the saved search-history strings from the default MMKV store and publishes them to
 * viewModel.historyLiveData. Entries are stored under indexed keys ending in 0 up to N−1, with N
 * held under a separate count key, and each non-empty value is parsed as a JSON string by Gson. If
 * anything throws while reading, the failure is sent to Crashlytics with the user and the last raw
 * value, and the stored history is wiped. The LiveData is set on both the success and the failure
 * path.
 */
package app.newssearch

import android.text.TextUtils
import api.UserSession
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import json.GsonProvider

class SearchHistoryLoader(private val viewModel: SearchViewModel) {
    fun requestSearchHistoryList() {
        val historyLiveData = viewModel.historyLiveData
        val arrayKey = "key_cache_search_history_list_array_index"
        val result = mutableListOf<String>()
        var tempValue: String = ""
        try {
            // If the count read fails it falls back to 0, so the loop is skipped and an empty list
            // is published.
            val total = try {
                MMKV.defaultMMKV().decodeInt(arrayKey)
            } catch (eIn: Exception) {
                eIn.toString()
                0
            }
            for (pos in 0 until total) {
                val key = "key_cache_search_history_list$pos"
                // Declared outside the loop so the catch block can report the last raw value read.
                tempValue = try {
                    MMKV.defaultMMKV().decodeString(key) ?: ""
                } catch (eIn: Exception) {
                    eIn.toString()
                    ""
                }
                if (!TextUtils.isEmpty(tempValue)) {
                    val gson = GsonProvider.getGson()
                    // Each stored value is a JSON string; the stored text "rain" in quotes becomes
                    // rain. A parse failure jumps to the outer catch.
                    result.add(gson.fromJson(tempValue, object : TypeToken<String>() {}.type))
                }
            }
        } catch (failure: Throwable) {
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Data",
                    "MMKV getArray key key_cache_search_history_list, tempValue $tempValue, class ${String::class}"
                )
                FirebaseCrashlytics.getInstance().recordException(failure)
                // Clear every stored history entry and the entry count
                val mmkv = MMKV.defaultMMKV()
                val total = try {
                    // The count is read again to learn how many indexed keys to remove.
                    MMKV.defaultMMKV().decodeInt(arrayKey)
                } catch (eIn: Exception) {
                    eIn.toString()
                    0
                }
                for (pos in 0 until total) {
                    val historyKey = "key_cache_search_history_list${pos}"
                    mmkv.remove(historyKey)
                }
                mmkv.remove(arrayKey)
            } catch (eIn: Exception) {
                eIn.toString()
            }
        }
        // Runs after both paths, and entries parsed before a failure stay in the list. LiveData's
        // value setter must be called on the main thread.
        historyLiveData.value = result
    }
}
