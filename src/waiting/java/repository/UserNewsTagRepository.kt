package repository

import api.UserApiHolder
import com.telrenia.android.localnews.model.UserNewsTag
import kotlinx.coroutines.flow.first

/** The news topics (tags) the user follows, as the backend keeps them (/api/user/getFollowTagList). */
object UserNewsTagRepository {
    suspend fun loadUserTags(): List<UserNewsTag> =
        UserApiHolder.request { fetchFollowTagListRx().first() }.data?.data?.list ?: emptyList()
}
