package discovery

import com.telrenia.android.dailynews.databinding.DiscoveryBinding
import com.telrenia.android.localnews.network.rsp.NewsTopCategory

/** A tapped top category becomes the selected one and its media load, under the refresh spinner. */
class CategoryClickListener(
    private val binding: DiscoveryBinding,
    private val fragment: DiscoveryFragment,
) : (Int, NewsTopCategory) -> Unit {
    override fun invoke(position: Int, category: NewsTopCategory) {
        fragment.selectedCategory = category
        binding.swipeRefresh.isRefreshing = true
        fragment.refreshCategories()
    }
}
