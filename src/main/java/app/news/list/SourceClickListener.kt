/*
 * Reports a CLICK_SOURCE event for a card's news item through the holder's callback and leaves
 * read state unchanged.
 */
package app.news.list

import android.view.View
import com.telrenia.android.localnews.model.News
import app.newslist.ListClickEvent

class SourceClickListener(private val holder: NewsCardViewHolder, private val news: News) :
    View.OnClickListener {
    override fun onClick(v: View) {
        holder.onClickListener.invoke(
            v, news, ListClickEvent.CLICK_SOURCE
        )
    }
}
