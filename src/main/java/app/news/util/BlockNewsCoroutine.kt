/*
 * Blocks the source of a news item on the IO dispatcher: the author of a post or discussion item,
 * or otherwise the media the item came from.
 */
package app.news.util

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun blockNewsCoroutine(newsInfo: News) {
    withContext(Dispatchers.IO) {
        when (newsInfo.objType) {
            ObjTypeEnum.Post.type -> {
                // When post content is absent, user id 0L is still passed to blockUser.
                val userId = newsInfo.realPostContent?.userId ?: 0L
                NewsFilter.blockUser(userId)
            }

            ObjTypeEnum.Discuss.type -> {
                val userId = newsInfo.realElectionContent?.userId ?: 0L
                NewsFilter.blockUser(userId)
            }

            else -> {
                NewsFilter.blockMedia(newsInfo.mediaId)
            }
        }
    }
}
