/*
 * Loads the user's saved tags from the repository and posts them, wrapped as NormalTag items in
 * repository order, to the topics view model.
 */
package app.settings

import app.feed.ListTag
import repository.UserNewsTagRepository

/**
 * 话题加载协程
 */
class TopicsLoadCoroutine(private val viewModel: TopicsManagerViewModel) {

    suspend fun load() {
        val topicsRet = ArrayList<ListTag.NormalTag>()
        UserNewsTagRepository.loadUserTags().forEach {
            topicsRet.add(ListTag.NormalTag(it.tag))
        }
        // postValue allows posting from a background coroutine.
        viewModel.topics.postValue(topicsRet)
    }
}
