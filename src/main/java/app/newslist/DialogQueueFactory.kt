/*
 * Builds a ForyouScrollState from the owner fragment's from and eventHandler, with null as the
 * third argument, and runs init() on it before returning it.
 */
package app.newslist

import app.feed.ForyouScrollState
import kotlin.jvm.internal.Lambda

class DialogQueueFactory(private val owner: BaseVideoListFragment) :
    Lambda<ForyouScrollState>(0), Function0<ForyouScrollState> {
    override fun invoke(): ForyouScrollState {
        return ForyouScrollState(owner.from, owner.eventHandler, null).apply { init() }
    }
}
