package app.home.notice

import app.feed.NewsListItem

// Position of the news with the given id in the adapter, or -1.
internal class NewsIndexCoroutine(private val fragment: PushNewsFragment, private val newsId: Long) {

    /**
     * Only News items match, and the first one wins on duplicate ids.
     */
    fun run() = fragment.adapter
        ?.items?.indexOfFirst { it is NewsListItem.NewsItem && it.news.newsId == newsId } ?: -1
}
