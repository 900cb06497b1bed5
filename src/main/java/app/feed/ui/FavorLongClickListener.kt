/*
 * Turns a long press on a favor row into a LONG_CLICK_MENU event on the holder's callback, passing
 * the row's News.
 */
package app.feed.ui

import android.view.View
import com.telrenia.android.localnews.model.News
import app.newslist.ListClickEvent

class FavorLongClickListener (
    private val holder: NewsItemHolder2,
    private val new: News
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        holder.onClickLister(v, new, ListClickEvent.LONG_CLICK_MENU)
        return true
    }
}
