/*
 * Handles a tag tap: it logs NewsTag_Click with type News and the holder's event as the source,
 * then reports the tag string as DETAIL_CLICK_TAG through the holder's callback.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import app.newslist.ListClickEvent

class TagClick(
    private val holder: TagViewHolder,
    private val tag: String
) : Function1<View, Unit> {
    override fun invoke(view: View) {

        Analytics.onEventWithTwoParams("NewsTag_Click",
            "Type", "News",
            "From", holder.event)
        holder.onClickListener.invoke(
            view,
            tag,
            ListClickEvent.DETAIL_CLICK_TAG
        )
    }

}
