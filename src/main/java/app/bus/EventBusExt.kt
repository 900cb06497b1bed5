package app.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/** The app's event bus, or null before the application has set up AppGlobals. */
val appEventBus: EventBusViewModel?
    get() = ViewModelHolder.getViewModel() as EventBusViewModel?

/** Runs onReceived with each event of type T posted while this owner is at least minActiveState. */
inline fun <reified T> LifecycleOwner.observeEvent(
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    isSticky: Boolean = false,
    noinline onReceived: (T) -> Unit,
): Job? = appEventBus?.observeEvent(this, T::class.java.name, minActiveState, dispatcher, isSticky, onReceived)

inline fun <reified T> observeEvent(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    noinline onReceived: (T) -> Unit,
): Job? = owner.observeEvent(minActiveState, onReceived = onReceived)

inline fun <reified T> LifecycleOwner.onEachEvent(
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    noinline onReceived: (T) -> Unit,
): Job? = observeEvent(minActiveState, onReceived = onReceived)

inline fun <reified T> LifecycleOwner.registerEvent(
    lifecycle: Lifecycle.State = Lifecycle.State.CREATED,
    noinline onReceived: (T) -> Unit,
): Job? = observeEvent(lifecycle, onReceived = onReceived)

/** Posts this event under its class name, to the observe/observeEvent subscribers. */
fun Any.post() {
    appEventBus?.postSticky(false, javaClass.name, this)
}

fun Any.postEvent() = post()

/** Posts this event to the observe/observeEvent subscribers (sticky false, as they subscribe). */
fun Any.postSticky() {
    appEventBus?.postSticky(false, javaClass.name, this)
}
