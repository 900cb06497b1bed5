package discovery

import app.feed.CategoryAdapter
import com.telrenia.android.dailynews.databinding.DiscoveryBinding
import com.telrenia.android.localnews.network.rsp.NewsTopCategory

/**
 * A tap on a top category: the mark moves to it (payload 4 unselects the old row, 0 selects the tapped one, as
 * CategoryAdapter applies them) and its media load; the selected one does nothing.
 */
class CategoryClickListener(private val binding: DiscoveryBinding, private val fragment: DiscoveryFragment) :
    (Int, NewsTopCategory) -> Unit {
    override fun invoke(position: Int, category: NewsTopCategory) {
        if (fragment.selectedCategory?.categoryTopId == category.categoryTopId) return
        fragment.selectedCategory = category
        (binding.rvCategory.adapter as CategoryAdapter).run {
            notifyItemChanged(selectedIndex, 4)
            notifyItemChanged(position, 0)
            selectedIndex = position
        }
        binding.swipeRefresh.isRefreshing = true
        fragment.refreshCategories()
    }
}
