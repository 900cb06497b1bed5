/*
 * Restores one blocked media item through BlockUserHelper.restoreMedia on the IO dispatcher, so
 * the suspending caller's thread is never held by that call.
 */
package app.news.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlockMediaRestoreTask(
    private val mediaId: Int
) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) {
            BlockMediaRestoreWorker(mediaId).invokeSuspend()
        }
    }

    private class BlockMediaRestoreWorker(
        private val mediaId: Int
    ) {
        suspend fun invokeSuspend() {
            BlockUserHelper.restoreMedia(mediaId)
        }
    }
}
