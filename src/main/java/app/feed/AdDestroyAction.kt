/*
 * Destroys the holder's ad loader, then clears it so repeat calls do nothing.
 */
package app.feed

import app.feed.ui.AdViewHolder

class AdDestroyAction(val holder: AdViewHolder) : () -> Unit {
    override fun invoke() {
        holder.adLoader?.destroy()
        holder.adLoader = null
    }
}
