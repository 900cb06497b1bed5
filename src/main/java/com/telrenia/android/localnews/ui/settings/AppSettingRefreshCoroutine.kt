/*
 * Posts a sticky RefreshUserEvent on the shared event bus, waits one second, then dismisses the
 * activity's clean-cache dialog on the main thread if one exists. It must run inside a coroutine,
 * and the dialog stays up for at least that second.
 */
package com.telrenia.android.localnews.ui.settings

import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AppSettingRefreshCoroutine(private val activity: AppSettingActivity) {
    suspend fun refresh() {
        val event = RefreshUserEvent()
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.run {
            postSticky(false, RefreshUserEvent::class.java.name, event)
        }

        delay(1000)

        withContext(Dispatchers.Main) {
            if (activity.mCleanCacheDialog == null) {
                return@withContext
            }

            activity.mCleanCacheDialog!!.dismiss()
        }
    }
}
