/*
 * Extends BaseBus so that each named event gets a hot shared flow that keeps no history, and
 * observers tied to a LifecycleOwner also get a destroy hook. When the owner is destroyed, the
 * event's entry is removed from events only if its flow has no subscribers left, so a name that
 * another collector still uses stays registered.
 */
package com.common.android.flowbus.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import buslog.BusLogConfig
import eventbus.BaseBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

open class CommonBus(viewModelScope: CoroutineScope) : BaseBus(viewModelScope) {
    /**
     * replay = 0 means collectors only see events emitted after they subscribe, and the
     * Int.MAX_VALUE extra buffer lets emitters avoid suspending while collectors are slow.
     */
    override fun createFlow(): MutableSharedFlow<Any> = MutableSharedFlow(replay = 0, extraBufferCapacity = Int.MAX_VALUE)

    final override fun observe(eventName: String): MutableSharedFlow<Any>? = getEventFlow(eventName)

    final override fun <T> beforeObserveEvent(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        onReceived: (T) -> Unit
    ) {
        super.beforeObserveEvent(lifecycleOwner, eventName, minState, dispatcher, onReceived)
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // once the owner is destroyed, drop the event's flow if nobody is subscribed anymore
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        getEventFlow(eventName)?.run {
                            if (subscriptionCount.value <= 0) {
                                BusLogConfig.logger?.log("auto remove observeEvent:$eventName")
                                events.remove(eventName)
                            }
                        }
                    }
                }
            })
        }
    }
}
