package discovery

import com.telrenia.android.dailynews.databinding.DiscoveryBinding
import com.telrenia.android.localnews.network.rsp.NewsTopCategory

/** A tap on a top category: it becomes the selection and its media load; the selected one does nothing. */
class CategoryClickListener(private val binding: DiscoveryBinding, private val fragment: DiscoveryFragment) :
    (Int, NewsTopCategory) -> Unit {
    override fun invoke(position: Int, category: NewsTopCategory) {
        if (fragment.selectedCategory?.categoryTopId == category.categoryTopId) return
        fragment.selectedCategory = category
        binding.swipeRefresh.isRefreshing = true
        fragment.refreshCategories()
    }
}
