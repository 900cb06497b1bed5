/*
 * Function object that sends a click on the weather header to the holder's onClickListener with
 * CLICK_HEADER_WEATHER and its item.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent

class WeatherHeaderClickHandler(
    private val holder: ListenerHolder,
    private val item: Any
) : (View) -> Unit {
    override fun invoke(v: View) {
        holder.onClickListener(v, item, ListClickEvent.CLICK_HEADER_WEATHER)
    }
}
