/*
 * Copies the like state carried by a like/share event onto every Today feed row showing the same
 * news, then redraws each such row with a "like_share" payload. Common and hot-comment rows take
 * the event's like and share counts, while election-discussion and post rows take the event's raw
 * JSON and parsed content instead; every kind takes the liked flag. After the copy, initLikeShare
 * runs with the event and the row's news. Rows of other kinds are left unchanged.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.NewsModel

internal class TodayLikeShareHandler(private val fragment: TodayFragment, private val event: LikeShareEvent) {
    operator fun invoke() {
        // Without an adapter or a current list there is nothing to sync, so it returns.
        val adapter = fragment.adapter ?: return
        val list = adapter.currentList ?: return
        event.let { likeShareEvent ->
            list.forEachIndexed { index, newsModel ->
                when (newsModel) {
                    is NewsModel.CommonNewsItem -> {
                        if (likeShareEvent.news.newsId == newsModel.news.newsId) {
                            // Fields are assigned on the existing news object, so the list itself
                            // does not change and the row needs the explicit notify below.
                            newsModel.news.apply {
                                likeCount = likeShareEvent.news.likeCount
                                shareCount = likeShareEvent.news.shareCount
                                isLiked = likeShareEvent.news.isLiked
                            }.also {
                                // initLikeShare is called only after the fields are copied, so it
                                // receives the already updated news.
                                initLikeShare(likeShareEvent, newsModel.news)
                            }
                            fragment.adapter?.notifyItemChanged(index, "like_share")
                        }
                    }

                    is NewsModel.ElectionDiscussItem -> {
                        if (likeShareEvent.news.newsId == newsModel.news.newsId) {
                            newsModel.news.apply {
                                // Both the JSON string and the parsed content are copied from the
                                // event, so neither keeps the row's older value.
                                electionContentJson = likeShareEvent.news.electionContentJson
                                electionContent = likeShareEvent.news.electionContent
                                isLiked = likeShareEvent.news.isLiked
                            }.also {
                                initLikeShare(likeShareEvent, newsModel.news)
                            }
                            fragment.adapter?.notifyItemChanged(index, "like_share")
                        }
                    }

                    is NewsModel.NorPostItem -> {
                        if (likeShareEvent.news.newsId == newsModel.news.newsId) {
                            newsModel.news.apply {
                                // Post rows copy user content the same way; an event for news 12
                                // updates every row whose news id is 12 and no other.
                                userContentJson = likeShareEvent.news.userContentJson
                                userContent = likeShareEvent.news.userContent
                                isLiked = likeShareEvent.news.isLiked
                            }.also {
                                initLikeShare(likeShareEvent, newsModel.news)
                            }
                            fragment.adapter?.notifyItemChanged(index, "like_share")
                        }
                    }

                    is NewsModel.HotCommentNewsItem -> {
                        if (likeShareEvent.news.newsId == newsModel.news.newsId) {
                            newsModel.news.apply {
                                likeCount = likeShareEvent.news.likeCount
                                shareCount = likeShareEvent.news.shareCount
                                isLiked = likeShareEvent.news.isLiked
                            }.also {
                                initLikeShare(likeShareEvent, newsModel.news)
                            }
                            fragment.adapter?.notifyItemChanged(index, "like_share")
                        }
                    }

                    else -> {
                        //none to do
                    }
                }
            }
        }
    }
}
