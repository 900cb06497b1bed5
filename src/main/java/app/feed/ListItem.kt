/*
 * Defines list entries as two data-class variants: a named sub-item, and a wrapped News.
 */
package app.feed

import com.telrenia.android.localnews.model.News

abstract class ListItem {

    data class ShortSubItem(val name: String = "sub") : ListItem()

    data class PureNews(val news: News) : ListItem()

}
