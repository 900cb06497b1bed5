/*
 * Keeps four buses on the view model's scope and sends each subscribe or emit call to one of them
 * according to a sticky flag. observe, observeEvent, postSticky and postEvent use the stickyBus
 * and commonBus pair. post and observeResumed use the eventBus and stickyEventBus pair. A value
 * emitted on one pair reaches only subscribers of that same pair.
 */
package app.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.common.android.flowbus.bus.CommonBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import eventbus.BaseBus
import eventbus.EventBus
import eventbus.StickyBus
import eventbus.StickyEventBus

class EventBusViewModel : ViewModel() {
    /**
     * All four buses share viewModelScope, which is cancelled when this view model is cleared.
     */
    private val stickyBus = StickyBus(viewModelScope)
    private val commonBus = CommonBus(viewModelScope)
    private val eventBus = EventBus(viewModelScope)
    private val stickyEventBus = StickyEventBus(viewModelScope)

    fun selectStickyBus(sticky: Boolean): BaseBus = if (sticky) stickyBus else commonBus
    fun selectEventBus(sticky: Boolean): BaseBus = if (sticky) stickyEventBus else eventBus

    /**
     * onReceived takes T?, so it can be called with null; observeEvent filters null out.
     */
    fun <T> observe(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        sticky: Boolean,
        onReceived: (value: T?) -> Unit,
    ): Job = selectStickyBus(sticky).subscribe(lifecycleOwner, eventName, minState, dispatcher, onReceived)

    /**
     * Reads only the non-sticky eventBus, so it sees values sent by post(false, ...) and never
     * those sent by post(true, ...).
     */
    fun observeResumed(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        dispatcher: CoroutineDispatcher,
        onReceived: (value: Any?) -> Unit,
    ): Job = selectEventBus(false).subscribe(lifecycleOwner, eventName, Lifecycle.State.RESUMED, dispatcher, onReceived)

    fun postSticky(sticky: Boolean, eventName: String, value: Any) {
        selectStickyBus(sticky).emit(eventName, value)
    }

    /**
     * The target bus for post differs from the one postSticky uses for the same flag.
     */
    fun post(sticky: Boolean, eventName: String, value: Any) {
        selectEventBus(sticky).emit(eventName, value)
    }

    /** observe under the name most callers use; a null value is not handed on. */
    fun <T> observeEvent(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        sticky: Boolean,
        onReceived: (value: T) -> Unit,
    ): Job = observe<T>(lifecycleOwner, eventName, minState, dispatcher, sticky) { it?.let(onReceived) }

    /** postSticky under the name most callers use: the observe/observeEvent pair. */
    fun postEvent(sticky: Boolean, eventName: String, value: Any) = postSticky(sticky, eventName, value)
}
