/*
 * Asks the repository to set the tag's follow state to the opposite of isFollowed. Only on success
 * does it show the toast on the main thread. It returns the repository's result so the caller can
 * roll back.
 */
package app.feed.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.UserNewsTagRepository as TagRepository

suspend fun TagFollowCoroutine(
    ids: ArrayList<String>,
    isFollowed: Boolean,
    holder: TagViewHolder
): Boolean {
    val ok = TagRepository.updateFollow(ids, !isFollowed)
    if (ok) {
        withContext(Dispatchers.Main) {
            TagFollowToastCoroutine(isFollowed, holder)
        }
    }
    return ok
}
