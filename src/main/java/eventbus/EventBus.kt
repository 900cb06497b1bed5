package eventbus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/** A bus whose subscribers get only the events posted while they collect. */
open class EventBus(scope: CoroutineScope) : BaseBus(scope) {
    override fun createFlow(): MutableSharedFlow<Any> = MutableSharedFlow(replay = 0, extraBufferCapacity = Int.MAX_VALUE)
}
