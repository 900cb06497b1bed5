/*
 * Checks the event buses under Robolectric: StickyBus replays its last event to a new subscriber
 * while EventBus delivers only later events, and EventBusViewModel routes posts by event name and
 * by its sticky flag. Subscribers are tied to a LifecycleOwner whose state the test sets directly,
 * and delivery runs on the main looper, so each step is followed by idling it.
 */
package eventbus

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.bus.EventBusViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BusDeliveryTest {
    /**
     * A bare LifecycleOwner; setting registry.currentState moves it through lifecycle states
     * without an activity.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    /**
     * Runs the tasks waiting on the main looper, so queued emissions and collections happen before
     * the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun stickyBusReplaysTheLastEventToALateSubscriberAndThePlainBusDoesNot() {
        // SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        val sticky = StickyBus(scope)
        val plain = EventBus(scope)
        // Both events are sent before anyone subscribes, and idling lets the emits finish.
        sticky.emit("e", "first")
        plain.emit("e", "first")
        idle()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val gotSticky = mutableListOf<String>()
        val gotPlain = mutableListOf<String>()
        sticky.subscribe<String>(owner, "e", Lifecycle.State.CREATED, Dispatchers.Main.immediate) { gotSticky += it }
        plain.subscribe<String>(owner, "e", Lifecycle.State.CREATED, Dispatchers.Main.immediate) { gotPlain += it }
        idle()
        sticky.emit("e", "second")
        plain.emit("e", "second")
        idle()
        // Only the sticky bus replays "first" to the subscriber that came afterwards; both deliver
        // "second".
        assertEquals(listOf("first", "second"), gotSticky)
        assertEquals(listOf("second"), gotPlain)
    }

    @Test
    fun postEventReachesObserveEventOfTheSameName() {
        val viewModel = EventBusViewModel()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val got = mutableListOf<Int>()
        viewModel.observeEvent<Int>(owner, "n", Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) { got += it }
        // The other name's observer negates its value, so a wrong delivery would show up as -5.
        viewModel.observeEvent<Int>(owner, "other", Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) { got += -it }
        idle()
        viewModel.postEvent(false, "n", 5)
        idle()
        assertEquals(listOf(5), got)
    }

    @Test
    fun stickyAndPlainPostsStayOnTheirOwnBuses() {
        val viewModel = EventBusViewModel()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val got = mutableListOf<String>()
        viewModel.observeEvent<Int>(owner, "n", Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) { got += "plain $it" }
        viewModel.observeEvent<Int>(owner, "n", Lifecycle.State.CREATED, Dispatchers.Main.immediate, true) { got += "sticky $it" }
        viewModel.observeResumed(owner, "n", Dispatchers.Main.immediate) { got += "resumed $it" }
        idle()
        viewModel.postSticky(false, "n", 1)
        viewModel.postSticky(true, "n", 2)
        viewModel.post(false, "n", 3)
        viewModel.post(true, "n", 4)
        idle()
        // Four posts give three deliveries, sorted because the order across observers is not
        // checked: postSticky(false) reaches the plain observer, postSticky(true) the sticky one,
        // post(false) the observeResumed one, and post(true, 4) none of them.
        assertEquals(listOf("plain 1", "resumed 3", "sticky 2"), got.sorted())
        // A later sticky subscriber gets the last sticky post only.
        val late = mutableListOf<Int>()
        viewModel.observeEvent<Int>(owner, "n", Lifecycle.State.CREATED, Dispatchers.Main.immediate, true) { late += it }
        idle()
        // Only 2 is replayed, not 1, 3 or 4.
        assertEquals(listOf(2), late)
    }
}
