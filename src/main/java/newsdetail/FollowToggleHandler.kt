/*
 * Toggles the followed flag of the fragment's current news between 0 and 1 whenever a non-null
 * result arrives. It then passes the changed item to the adapter.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class FollowToggleHandler(private val detailViewModel: NewsDetailFragment<ViewBinding>) :
    Function1<Boolean?, Unit> {
    override fun invoke(isFollow: Boolean?) {
        isFollow?.let { result ->
            detailViewModel.news?.let {
                // Any value other than 0 becomes 0.
                if (it.followed == 0) {
                    it.followed = 1
                } else {
                    it.followed = 0
                }
                detailViewModel.adapter?.updateFollowed(it)

            }

        }
    }
}
