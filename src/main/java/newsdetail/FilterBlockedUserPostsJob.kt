/*
 * Rebuilds the detail fragment's adapter list without the post items written by the user in the
 * block event, keeps all other rows in their order, and submits the result to the same adapter.
 */
package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

class FilterBlockedUserPostsJob(
    private val fragment: NewsDetailFragment<ViewBinding>,
    private val event: BlockUserEvent
) {
    operator fun invoke() {
        val list = ArrayList<ParagraphModel>()
        fragment.adapter?.currentList?.mapIndexed { _, paras ->
            if (paras is ParagraphModel.NorPostItem) {
                val post = paras.news.realElectionContent
                // A post item with null content is kept; an item is dropped only when its author
                // id equals the event's user id.
                if (post == null || event.userId != post.userId) {
                    list.add(paras)
                } else {
                    Unit
                }
            } else {
                list.add(paras)
            }
        }
        fragment.adapter?.submitList(list)
    }
}
