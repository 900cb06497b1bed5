/*
 * Menu action for a reply in the comment list: logs a click event, then opens the block-users
 * dialog for the reply's author, tagged "CommentList", on the fragment's child fragment manager
 * and lifecycle scope.
 */
package com.telrenia.android.localnews.ui.comment

import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.news.util.NewsFilter
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment

class BlockUsersAction(
    private val fragment: CommentListFragment,
    private val reply: ReplyComment
) : () -> Unit {

    override fun invoke() {
        Analytics.logEvent("Comment_More_BlockUsers_Click")
        NewsFilter.showBlockUsersDialog(
            fragment.childFragmentManager, fragment.lifecycleScope, reply.userId, "CommentList"
        )
    }
}
