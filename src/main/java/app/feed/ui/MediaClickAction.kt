/*
 * Ignores taps until bindMedia has stored a media, then reports it with event 1.
 */
package app.feed.ui

import android.view.View

class MediaClickAction(private val owner: MediaHolder) : (View) -> Unit {
    override fun invoke(v: View) {
        val media = owner.media ?: return
        owner.onClickListener.invoke(v, media, 1)
    }

}
