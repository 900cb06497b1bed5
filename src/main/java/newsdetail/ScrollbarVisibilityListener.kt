/*
 * Global layout listener that decides after each layout whether the content fragment shows its
 * scrollbar. Until scrollbarShown is set, it refreshes the scrollbar position and shows the
 * scrollbar only if the list can scroll further down.
 */
package newsdetail

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.NewsContentBinding

class ScrollbarVisibilityListener(
    val fragment: NewsContentHtmlFragment,
    val viewBinding: NewsContentBinding
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!fragment.scrollbarShown) {
            viewBinding.listContent.canScrollVertically(1)
            viewBinding.listContent.canScrollVertically(1)
            val listContent: RecyclerView = viewBinding.listContent
            fragment.updateScrollbar(listContent, 0)
            // Show the scrollbar only once the content is long enough to scroll
            if (viewBinding.listContent.canScrollVertically(1)) {
                // Once this flag is set, later layouts skip the whole check, so the scrollbar
                // stays visible.
                fragment.scrollbarShown = true
                viewBinding.scrollbar.visibility = View.VISIBLE
            } else {
                viewBinding.scrollbar.visibility = View.INVISIBLE
            }
        }
    }
}
