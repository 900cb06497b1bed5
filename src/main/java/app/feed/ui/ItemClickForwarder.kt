/*
 * Click handler that sends the clicked view and its captured data to the ListenerHolder's
 * callback, always tagged CLICK_AMERICAN_ELECTION.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent

class ItemClickForwarder(
    private val holder: ListenerHolder,
    private val data: Any
) : (View) -> Unit {

    override fun invoke(view: View) {
        holder.onClickListener.invoke(view, data, ListClickEvent.CLICK_AMERICAN_ELECTION)
    }
}
