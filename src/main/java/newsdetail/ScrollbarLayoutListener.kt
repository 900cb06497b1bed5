/*
 * Runs on each global layout pass until isScrollbarReady is set. Every pass before that refreshes
 * the scrollbar for listContent, passing 0 as the second argument.
 */
package newsdetail

import android.view.View
import android.view.ViewTreeObserver
import com.telrenia.android.dailynews.databinding.NewsContentWebBinding

// Shows the scrollbar once the list content becomes scrollable
class ScrollbarLayoutListener(private val owner : NewsContentWebFragment, private val owner_requireBinding : NewsContentWebBinding) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val value = NewsContentWebFragment.INITIAL_VALUE
        if (owner.isScrollbarReady) {
            return
        }
        owner_requireBinding.listContent.canScrollVertically(1)
        owner_requireBinding.listContent.canScrollVertically(1)
        owner.updateScrollbar(owner_requireBinding.listContent, 0)
        // Only scrollable content marks the scrollbar as ready. Layouts that cannot scroll keep
        // the scrollbar hidden and are checked again on later passes.
        if (owner_requireBinding.listContent.canScrollVertically(1)) {
            owner.isScrollbarReady = true
            owner_requireBinding.scrollbar.visibility = View.VISIBLE
        } else {
            owner_requireBinding.scrollbar.visibility = View.INVISIBLE
        }
    }
}
