package app.feed

import com.telrenia.android.localnews.model.News

/** The rows of the push news list: news, the line above the already read ones, the notification prompt. */
sealed class NewsListItem {
    data class NewsItem(val news: News) : NewsListItem()

    class LastReadDivider : NewsListItem()

    class NotificationPrompt : NewsListItem()
}
