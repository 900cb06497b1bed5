package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia

/** The rows of a media's page and of the media row in the for-you header. */
sealed class MediaDetailModel {
    /** The top-news tab in front of the media. */
    class TopHeaderItem : MediaDetailModel()

    /** A media, as header of its page or as a tab. */
    data class MediaHeaderItem(val newsMedia: NewsMedia) : MediaDetailModel()

    /** A news of the media. */
    data class MediaNewsItem(val news: News) : MediaDetailModel()
}
