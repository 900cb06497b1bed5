/*
 * Prepares a day/night switch. It sets NewsApp.flags and stores a MainRestoreBean as JSON under
 * restore_main_bean, holding the current fragment name, true and the event's isFromMain. It then
 * calls applyDayNightMode.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.NewsApp
import com.telrenia.android.localnews.core.eventbus.DayNightEvent
import com.telrenia.android.localnews.model.MainRestoreBean
import com.tencent.mmkv.MMKV
import json.getGson
import app.news.util.applyDayNightMode

class DayNightRestoreCoroutine(private val event: DayNightEvent) {
    suspend fun invokeSuspend() {
        NewsApp.flags = true
        val bean = MainRestoreBean(
            MainActivity.currentFragmentName, true, event.isFromMain
        )
        // Any failure while storing is swallowed, so the mode is applied even when the bean was
        // not saved; on success, the bean is written before applyDayNightMode runs.
        try {
            MMKV.defaultMMKV()
            val beanJson = getGson().toJson(bean)
            try {
                MMKV.defaultMMKV()
                    .encode(
                        "restore_main_bean",
                        beanJson
                    )
            } catch (e: Exception) {
                e.toString()
            }
        } catch (e: Exception) {
            e.toString()
        }
        bean.toString()
        applyDayNightMode()
    }
}
