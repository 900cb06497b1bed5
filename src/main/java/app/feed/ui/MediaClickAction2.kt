/*
 * Forwards a click with the holder's media and the value 0; ignored while media is null.
 */
package app.feed.ui

import android.view.View

class MediaClickAction2(val holder: MediaHolder) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.media?.let { media ->
            holder.onClickListener(it, media, 0)
        }
    }
}
