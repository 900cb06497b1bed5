package repository

import api.UserApiHolder
import com.telrenia.android.localnews.model.UserNewsTag
import kotlinx.coroutines.flow.first

/**
 * The news topics (tags) the user follows, as the backend keeps them (/api/user/getFollowTagList),
 * and the set of them known here: filled by the last load, changed by each follow sent.
 */
object UserNewsTagRepository {
    private val followed = HashSet<String>()

    suspend fun loadUserTags(): List<UserNewsTag> =
        (UserApiHolder.request { fetchFollowTagListRx().first() }.data?.data?.list ?: emptyList()).also { list ->
            synchronized(followed) {
                followed.clear()
                list.mapTo(followed) { it.tag }
            }
        }

    fun isFollowed(tag: String): Boolean = synchronized(followed) { tag in followed }

    /** Follows the tags, or with [follow] false stops following them, one request each; true when every request went through. */
    suspend fun updateFollow(tags: List<String>, follow: Boolean): Boolean = tags.map { tag ->
        val sent = UserApiHolder.request { followTagRx(hashMapOf("tag" to tag, "follow" to if (follow) 1 else 0)).first() }
        if (sent.error == null) synchronized(followed) { if (follow) followed.add(tag) else followed.remove(tag) }
        sent.error == null
    }.all { it }
}
