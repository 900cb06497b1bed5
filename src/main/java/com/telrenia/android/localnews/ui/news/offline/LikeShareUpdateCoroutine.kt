/*
 * For each common news item whose id matches the event's news, copies the like count, share count
 * and liked state from the event, passes the event and the item to initLikeShare, then redraws
 * that row with a "like_share" payload.
 */
package com.telrenia.android.localnews.ui.news.offline

import ui.home.news.initLikeShare
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel

internal fun OfflineNewsActivity.likeShareUpdateCoroutine(event: LikeShareEvent) {
    newsAdapter?.currentList?.forEachIndexed { index, newsModel ->
        if (newsModel is NewsModel.CommonNewsItem) {
            if (event.news.newsId == newsModel.news.newsId) {
                newsModel.news.likeCount = event.news.likeCount
                newsModel.news.shareCount = event.news.shareCount
                newsModel.news.isLiked = event.news.isLiked
                // Runs after the three fields are copied, so it sees the event's values already on
                // the item.
                initLikeShare(event, newsModel.news)
                newsAdapter?.notifyItemChanged(
                    index,
                    "like_share"
                )

            }
        }
    }
}
