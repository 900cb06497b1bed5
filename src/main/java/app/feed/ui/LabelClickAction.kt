/*
 * Click handler that passes the view and its captured ListTag as data to the
 * SimpleNewsViewHolder's callback, with the CLICK_LABEL event.
 */
package app.feed.ui

import android.view.View
import app.feed.ListTag
import app.newslist.ListClickEvent

class LabelClickAction(
    private val holder: SimpleNewsViewHolder,
    private val listTag: ListTag
) : (View) -> Unit {

    override fun invoke(invoke: View) {
        holder.onClickListener.invoke(invoke, listTag, ListClickEvent.CLICK_LABEL)
    }
}
