package eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An event bus over one shared flow per event name. Subscribers collect from subscribing on and
 * receive each value once their lifecycle owner is at least in the given state; emit hands the
 * value to the flow from the bus's scope.
 */
abstract class BaseBus(private val scope: CoroutineScope) {
    protected val events = HashMap<String, MutableSharedFlow<Any>>()

    /** The flow made for a new event name; its replay decides whether late subscribers get the last value. */
    protected abstract fun createFlow(): MutableSharedFlow<Any>

    protected fun getEventFlow(eventName: String): MutableSharedFlow<Any>? = synchronized(events) { events[eventName] }

    private fun flowOf(eventName: String): MutableSharedFlow<Any> =
        synchronized(events) { events.getOrPut(eventName) { createFlow() } }

    /** The flow subscribe collects for an event name. */
    protected open fun observe(eventName: String): MutableSharedFlow<Any>? = flowOf(eventName)

    /** Runs before a subscription starts. */
    protected open fun <T> beforeObserveEvent(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        onReceived: (T) -> Unit,
    ) {
        flowOf(eventName)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> subscribe(
        lifecycleOwner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        onReceived: (T) -> Unit,
    ): Job {
        beforeObserveEvent(lifecycleOwner, eventName, minState, dispatcher, onReceived)
        return lifecycleOwner.lifecycleScope.launch {
            observe(eventName)?.collect { value ->
                // An event posted while the owner is below minState waits here (later ones in the
                // flow's buffer) and is handed on once, when the owner reaches it.
                lifecycleOwner.lifecycle.withStateAtLeast(minState) {}
                try {
                    withContext(dispatcher) { onReceived(value as T) }
                } catch (e: ClassCastException) {
                    buslog.BusLogConfig.logger?.log("event $eventName has an unexpected type: $e")
                }
            }
        }
    }

    fun emit(eventName: String, value: Any) {
        val flow = flowOf(eventName)
        scope.launch { flow.emit(value) }
    }
}
