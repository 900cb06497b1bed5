/*
 * Posts a FinishAcEvent, suspends for 500 ms, then posts a MainForyouEvent through the shared
 * event bus view model. When no view model is held, both posts are skipped without error. Because
 * of the delay it must be called from a coroutine.
 */
package com.telrenia.android.localnews.ui.news.detail

import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.FinishAcEvent
import com.telrenia.android.localnews.core.eventbus.MainForyouEvent
import kotlinx.coroutines.delay

suspend fun finishAndRefreshCoroutine() {
    FinishAcEvent().apply {
        (ViewModelHolder.getViewModel() as EventBusViewModel?)
            ?.postEvent(false, FinishAcEvent::class.java.name, this)
    }
    delay(500)
    MainForyouEvent().apply {
        (ViewModelHolder.getViewModel() as EventBusViewModel?)
            ?.postEvent(false, MainForyouEvent::class.java.name, this)
    }
}
