/*
 * Click handler that passes the clicked view and the stored link to the holder's onClickLister as
 * DETAIL_CLICK_ORIGIN_LINK.
 */
package app.newsdetail

import android.view.View
import app.newslist.ListClickEvent

class OriginLinkClickAction(
    private val holder: BottomBarViewHolder,
    private val link: String
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.onClickLister.invoke(view, link, ListClickEvent.DETAIL_CLICK_ORIGIN_LINK)
    }
}
