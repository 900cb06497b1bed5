package eventbus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/** A bus that keeps the last event of each name, so a later subscriber gets it too. */
open class StickyBus(scope: CoroutineScope) : BaseBus(scope) {
    override fun createFlow(): MutableSharedFlow<Any> = MutableSharedFlow(replay = 1, extraBufferCapacity = Int.MAX_VALUE)
}
