/*
 * Handles a tap on a media follow button: it logs NewsTag_Click with the holder's event as the
 * source, redraws the button, then reports DETAIL_CLICK_FOLLOW to the holder's callback.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import app.news.util.showToast
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

class MediaFollowClick(
    private val holder: FollowViewHolder,
    private val news: News,
    private val mediaName: String,
    private val isFollow: Boolean
) : Function1<View, Unit> {
        override fun invoke(view: View) {
            Analytics.onEventWithTwoParams("NewsTag_Click",
                "Type", "Media",
                "From", holder.event)

            // The toast depends only on news.followed being 0, not on the isFollow flag.
            if (news.followed == 0) {
                showToast(holder.binding.root.context.getString(R.string.App_Followed, mediaName))
            }
            // The button is redrawn to the opposite of isFollow before the callback runs.
            holder.updateFollowState(!isFollow)

            holder.onClickLister.invoke(view, news, ListClickEvent.DETAIL_CLICK_FOLLOW)
        }
    }
