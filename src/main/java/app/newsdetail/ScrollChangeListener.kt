/*
 * Asks the owner to recheck its ad visibility every time the observed view tree scrolls.
 */
package app.newsdetail

import android.view.ViewTreeObserver

class ScrollChangeListener(
    private val owner: NewsHtmlViewHolder
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        owner.checkAdVisibility()
    }
}
