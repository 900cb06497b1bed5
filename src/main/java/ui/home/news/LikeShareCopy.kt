package ui.home.news

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.News

/**
 * Applies a like/share event to a listed copy of the same news: its like and share counts and the
 * reader's like. The list handlers copy the row-specific content themselves before calling this.
 */
fun initLikeShare(event: LikeShareEvent, news: News) {
    news.likeCount = event.news.likeCount
    news.shareCount = event.news.shareCount
    news.isLiked = event.news.isLiked
}
