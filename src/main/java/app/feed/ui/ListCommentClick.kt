/*
 * Wraps a holder and a news item as a View callback that sends each click to the holder's
 * onClickLister with CLICK_NEW_LIST_COMMENT.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

internal class ListCommentClick(val holder: NewsCardViewHolder, val news: News) : Function1<View, Unit> {

    override fun invoke(view: View) {
        holder.onClickLister.invoke(
            view,
            news,
            ListClickEvent.CLICK_NEW_LIST_COMMENT
        )
    }
}
