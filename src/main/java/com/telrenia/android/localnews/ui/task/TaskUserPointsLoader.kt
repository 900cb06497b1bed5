/*
 * Refreshes pending tasks, then reads the cached user points JSON from MMKV and parses it. The
 * result, which may be null, goes to userPointUI on the activity.
 */
package com.telrenia.android.localnews.ui.task

import json.GsonProvider
import com.telrenia.android.localnews.network.rsp.UserPoints
import com.tencent.mmkv.MMKV

private suspend fun TaskUserPointsLoader(activity: TaskActivity) {
    activity.hasPendingTasks()
    // Cached points; an unreadable cache falls back to an empty string
    val result = try {
        var content = ""
        try {
            content = MMKV.defaultMMKV()
                .decodeString("MMKV_KEY_CACHE_USER_ONLY_POINTS") ?: ""
        } catch (e: Exception) {
            e.toString()
        }
        // Gson returns null for empty content, so a missing cache also reaches userPointUI as
        // null.
        GsonProvider.gson().fromJson(content, UserPoints::class.java)
    } catch (e: Exception) {
        e.toString()
        null
    }
    activity.userPointUI(result)
}
