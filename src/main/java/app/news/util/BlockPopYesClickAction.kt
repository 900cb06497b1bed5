/*
 * Click handler that logs the block-popup confirmation tagged with its source screen, then
 * restores the media item in a coroutine tied to mScope's lifecycle.
 */
package app.news.util

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.launch

class BlockPopYesClickAction(private val mScope: LifecycleCoroutineScope, private val mediaId: Int) :
    () -> Unit {
    private val from = "MediaDetail"

    override fun invoke() {
        Analytics.tracker.logEventWithParam("BlockPop_Yes_Click", "From", from)
        mScope.launch {
            BlockMediaRestoreTask(mediaId).invokeSuspend()
        }
    }
}
