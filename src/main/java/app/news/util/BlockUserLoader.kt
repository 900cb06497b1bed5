/*
 * Fetches the blocked-user list and merges each new user id into NewsFilter.blockUserIds, skipping
 * ids already present. It then saves the full collection to preferences. A response without a list
 * triggers a 3 s wait and a relaunch on the IO scope with retryCount + 1, until retryCount reaches
 * 3.
 */
package app.news.util

import api.UserApiHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BlockUserLoader {

    suspend fun loadBlockUserListFromNet(retryCount: Int) {
        val fetchBlackUserList = UserApiHolder.request {
            fetchBlackUserList()
        }.data
        val userIds = fetchBlackUserList?.data?.list?.mapNotNull { it.userId }
        if (userIds != null) {
            NewsFilter.apply {
                userIds.forEach {
                    if (!blockUserIds.contains(it)) {
                        blockUserIds.add(it)
                    }
                }
                PushPrefStore.put("KEY_BLOCK_USER_ID_LIST", blockUserIds)
            }
        } else if (retryCount < 3) {
            // Retry after 3 seconds while under the retry limit
            delay(3000)
            NewsCoroutines.ioScope.launch {
                loadBlockUserListFromNet(retryCount + 1)
            }
        }
    }

}
