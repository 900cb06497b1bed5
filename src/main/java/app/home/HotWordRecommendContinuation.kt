/*
 * Holds the deepLinkRepository lock while getting the recommendation with cover for 0, and posts
 * it to sourceLiveData unless it is null.
 */
package app.home

import kotlinx.coroutines.sync.withLock

private suspend fun NewsViewModel.getBackHotWordRecommendNews() {
    deepLinkRepository.withLock {
        val recommendWithCover =
            getRecommendWithCover(0)
        recommendWithCover?.apply {
            sourceLiveData.postValue(this)
        }
    }
}
