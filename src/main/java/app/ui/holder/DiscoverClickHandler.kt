/*
 * Forwards a view click to the holder's onClickListener with an empty string payload and the
 * CLICK_DISCOVER event.
 */
package app.ui.holder

import android.view.View
import app.newslist.ListClickEvent

/**
 * Handler for a DiscoverItemViewHolder click event
 */
class DiscoverClickHandler(private val holder: DiscoverItemViewHolder) : Function1<View, Unit> {
    override fun invoke(v: View) {
        holder.onClickListener.invoke(v, "", ListClickEvent.CLICK_DISCOVER)
    }
}
