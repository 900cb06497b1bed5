/*
 * Registers onEvent for HtmlImageLoadEvent on the held EventBusViewModel, using the sticky bus
 * when f_2.c(eventChannel) is true and the plain bus otherwise. If no view model is held, nothing
 * is registered.
 */
package app.newsdetail

import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.anythink.core.common.res.f_2
import com.telrenia.android.localnews.core.eventbus.HtmlImageLoadEvent

suspend fun observeEventSuspend(eventChannel: Int, onEvent: (HtmlImageLoadEvent) -> Unit) {
    ViewModelHolder.getViewModel<EventBusViewModel>()?.let {
        if (f_2.c(eventChannel)) {
            it.selectStickyBus(f_2.d(eventChannel)).observe(HtmlImageLoadEvent::class.java.name, onEvent)
        } else {
            it.selectEventBus(f_2.d(eventChannel)).observe(HtmlImageLoadEvent::class.java.name, onEvent)
        }
    }
}
