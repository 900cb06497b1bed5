/*
 * Finds each common news item in the adapter's current list whose id matches the commented news,
 * adds one to its comment count and redraws that row; with no adapter or list nothing happens.
 */
package com.telrenia.android.localnews.ui.news.offline

import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.NewsModel

internal fun OfflineNewsActivity.addCommentUpdateCoroutine(event: AddCommentEvent) {
    newsAdapter?.currentList?.forEachIndexed { index, newsModel ->

        if (newsModel is NewsModel.CommonNewsItem) {
            // The loop does not stop at the first match, so a news id listed twice gets both rows
            // incremented.
            if (event.commentInfo.newId == newsModel.news.newsId) {
                newsModel.news.commentCountAdd(1)
                // With a payload, RecyclerView rebinds this one row and passes "add_comment" to
                // the adapter's bind call.
                newsAdapter?.notifyItemChanged(
                    index,
                    "add_comment"
                )

            }
        }
    }
}
