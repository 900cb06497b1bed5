/*
 * Applies a newly posted top-level comment to the open comment list. It puts the comment first in
 * the adapter, refreshes the list and empty view, and reloads comments in the fragment's lifecycle
 * scope. It then shows the message-push dialog and the review prompt.
 */
package com.telrenia.android.localnews.ui.comment

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.model.CommentModel
import app.dialog.TurnOnMessagePushDialog
import kotlinx.coroutines.launch

class AddCommentHandler(
    private val fragment: CommentListFragment,
    private val event: AddCommentEvent,
) {
    fun handle() {
        fragment.adjustCommentCount(true)
        with(fragment.adapter) {
            items.add(0, CommentModel.CommentMain(event.commentInfo))
            // After the insert, an item count of one means the new comment is the only entry, so
            // the no-more hint is added below it.
            if (this.itemCount == 1) {
                val commentHint = fragment.getString(R.string.App_Comment_No_More)
                items.add(CommentModel.CommentNoMoreHint(commentHint))
            }
        }
        fragment.adapter.notifyDataSetChanged()
        fragment.updateEmptyView()

        fragment.lifecycleScope.launch {
            fragment.loadComments(true)
        }

        TurnOnMessagePushDialog.show(fragment.childFragmentManager, "comment", null)
        fragment.showGradeReviewIfNeeded()
    }
}
