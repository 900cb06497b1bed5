/*
 * Handles a comment-deletion event for the offline news list: every common news item whose newsId
 * matches the event loses one comment and is redrawn with a payload.
 */
package com.telrenia.android.localnews.ui.news.offline

import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.model.NewsModel

class CommentCountUpdate(val activity: OfflineNewsActivity, val event: DelCommentEvent) {

    fun run() {
        // If the adapter or its list is null, nothing happens.
        activity.newsAdapter?.currentList?.forEachIndexed { index, item ->
            if (item is NewsModel.CommonNewsItem) {
                if (event.newsId == item.news.newsId) {
                    item.news.commentCountAdd(-1)
                    activity.newsAdapter?.notifyItemChanged(index, "add_comment")
                }
            }
        }
    }
}
