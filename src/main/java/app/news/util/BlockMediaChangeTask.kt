/*
 * Blocks one media item by running BlockUserHelper.blockMedia on the IO dispatcher, so a caller on
 * the main thread suspends instead of blocking.
 */
package app.news.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlockMediaChangeTask(
    private val mediaId: Int
) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) {
            BlockMediaChangeWorker(mediaId).invokeSuspend()
        }
    }

    private class BlockMediaChangeWorker(private val mediaId: Int) {
        suspend fun invokeSuspend() {
            BlockUserHelper.blockMedia(mediaId)
        }
    }
}
