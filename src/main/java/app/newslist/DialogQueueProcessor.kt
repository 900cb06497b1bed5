/*
 * Zero-argument callback that only forwards to onDataReady() on its owner fragment.
 */
package app.newslist

import kotlin.jvm.internal.Lambda

class DialogQueueProcessor(val owner: BaseVideoListFragment) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        owner.onDataReady()
    }
}
