package eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's event bus (ViewModelHolder's EventBusViewModel) by event type: an event is named by its
 * class, posted to the buses observeEvent listens on, and received while the owner is at least in
 * the given state. With no bus held, posts are dropped and nothing is received.
 */
object EventBusUtil {
    val bus: EventBusViewModel? get() = ViewModelHolder.getViewModel() as EventBusViewModel?

    fun postEvent(event: Any, sticky: Boolean = false) {
        bus?.postEvent(sticky, event.javaClass.name, event)
    }

    inline fun <reified T : Any> observeEvent(
        owner: LifecycleOwner,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        sticky: Boolean,
        noinline onReceived: (T) -> Unit,
    ) {
        bus?.observeEvent(owner, T::class.java.name, minState, dispatcher, sticky, onReceived)
    }

    /** Events of type T on the main thread while the owner is created. */
    inline fun <reified T : Any> subscribe(owner: LifecycleOwner, noinline onReceived: (T) -> Unit) =
        observeEvent(owner, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false, onReceived)

    /** Events of type T posted with post (the plain bus), received while the owner is resumed. */
    inline fun <reified T : Any> subscribeSticky(owner: LifecycleOwner, noinline onReceived: (T) -> Unit) =
        bus?.observeResumed(owner, T::class.java.name, Dispatchers.Main.immediate) { (it as? T)?.let(onReceived) }
}
