package eventbus

import kotlinx.coroutines.CoroutineScope

/** The sticky counterpart of EventBus, for the post/observeResumed pair of EventBusViewModel. */
class StickyEventBus(scope: CoroutineScope) : StickyBus(scope)
