/*
 * Keeps the loaded news' follow flag in step with follow events. When the event's media id matches
 * the news' media id, followed becomes 1 for a follow and 0 for an unfollow.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlin.jvm.internal.Lambda

class FollowEventHandler(val activity: NewsDetailActivity) :
    Lambda<Unit>(1),
    Function1<FollowEvent, Unit> {
    override fun invoke(it: FollowEvent) {
        val news: News? = activity.news
        if (news != null && news.mediaId == it.mediaId) {
            if (it.isFollow) {
                news.followed = 1
            } else {
                news.followed = 0
            }
        }
    }
}
