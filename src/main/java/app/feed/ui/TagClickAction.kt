/*
 * Passes the clicked view and this tag string to the holder's callback.
 */
package app.feed.ui

import android.view.View

class TagClickAction(val holder: TagListViewHolder, val tag: String) : (View) -> Unit {
    override fun invoke(v: View) {
        holder.onClickListener(v, tag)
    }
}
