/*
 * Fetches the blocked-media list and adds each media id not already in NewsFilter.blockMediaIds.
 * It then persists the whole collection under a preference key. When the response has no list, it
 * waits 3 s and relaunches itself on the IO scope with retryCount + 1, so at most three retries
 * follow the first call.
 */
package app.news.util

import api.UserApiHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BlockMediaLoader {
    suspend fun loadBlockMediaListFromNet(retryCount: Int) {
        val fetchBlackMediaList = UserApiHolder.request {
            fetchBlackMediaList()
        }.data
        val mediaIds =
            fetchBlackMediaList?.data?.list?.mapNotNull { it.mediaId }
        // An empty list is not null, so it counts as success and ends the retries.
        if (mediaIds != null) {
            NewsFilter.apply {
                mediaIds.forEach {
                    if (!blockMediaIds.contains(it)) {
                        blockMediaIds.add(it)
                    }
                }
                PushPrefStore.put("KEY_BLOCK_MEDIA_ID_LIST", blockMediaIds)
            }
        } else if (retryCount < 3) {
            // Retry after 3 seconds while under the retry limit
            delay(3000)
            NewsCoroutines.ioScope.launch {
                loadBlockMediaListFromNet(retryCount + 1)
            }
        }
    }

}
