/*
 * Removes a blocked user's comment and replies from the detail fragment's adapter when a block
 * event arrives. The work runs in the view lifecycle scope, so it is cancelled when the view is
 * destroyed.
 */
package newsdetail

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import kotlinx.coroutines.launch

class BlockUserEventHandler(private val fragment: NewsDetailFragment<ViewBinding>) :
    Function1<BlockUserEvent, Unit> {
    override operator fun invoke(t: BlockUserEvent) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val comment = fragment.adapter?.findCommentByUser(t.userId.toString())
            if (comment != null) {
                fragment.adapter?.removeCommentAndReply(comment)
                // Replies are looked up in the found comment's replyList after the comment is
                // removed. Nothing happens when no comment by the user is found.
                val replies = fragment.adapter?.findAllRepliesFromUserByPid(t.userId.toString(), comment.replyList)
                if (!replies.isNullOrEmpty()) {
                    fragment.adapter?.removeReply(replies)
                }
            }
        }
    }
}
