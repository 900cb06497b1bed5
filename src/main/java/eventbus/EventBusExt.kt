package eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bus.appEventBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/** Runs onReceived with each event of type T posted while this owner is at least minActiveState. */
inline fun <reified T> LifecycleOwner.observeEvent(
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    isSticky: Boolean = false,
    noinline onReceived: (T) -> Unit,
): Job? = appEventBus?.observeEvent(this, T::class.java.name, minActiveState, dispatcher, isSticky, onReceived)

inline fun <reified T> LifecycleOwner.observe(
    minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
    noinline onReceived: (T) -> Unit,
): Job? = observeEvent(minActiveState = minActiveState, onReceived = onReceived)

/** Events of type T posted with post (the plain bus), received while this owner is resumed. */
inline fun <reified T> LifecycleOwner.observeSticky(
    noinline onReceived: (T) -> Unit,
): Job? = observeActivityEvent(onReceived = onReceived)

/** Events of type T while this owner is resumed. */
inline fun <reified T> LifecycleOwner.observeActivityEvent(
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    noinline onReceived: (T) -> Unit,
): Job? = appEventBus?.observeResumed(this, T::class.java.name, dispatcher) { (it as? T)?.let(onReceived) }
