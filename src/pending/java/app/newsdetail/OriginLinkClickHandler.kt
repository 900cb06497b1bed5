/*
 * A click callback that passes the clicked view and its fixed link to the holder's click listener
 * as an origin link click.
 */
package app.newsdetail

import android.view.View
import app.newslist.ListClickEvent

class OriginLinkClickHandler(
    private val holder: NewsLastParagraphViewHolder,
    private val link: String
) : (View) -> Unit {
    override fun invoke(p1: View) {
        holder.clickListener.invoke(
            p1, link, ListClickEvent.DETAIL_CLICK_ORIGIN_LINK
        )
    }
}
