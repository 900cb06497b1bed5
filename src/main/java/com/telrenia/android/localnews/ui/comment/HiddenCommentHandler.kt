/*
 * Applies a hidden-comment event to an open replies screen. Events for another news item or
 * another comment are ignored; a replyId of 0 closes the screen, while any other id is added to
 * the view model's replyIds and removes the matching reply from the adapter.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.HiddenCommentEvent
import com.telrenia.android.localnews.model.CommentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HiddenCommentHandler(
    private val activity: RepliesListActivity,
    private val event: HiddenCommentEvent
) {

    /**
     * replyId=0 ,关闭当前reply列表
     * replyId!=0，隐藏当前二级评论
     */
    suspend fun handle() {
        val activityNewsId = activity.newsId
        val activityCommentId = activity.commentId
        if (event.newsId != activityNewsId || event.commentId != activityCommentId) {
            return
        }
        if (event.replyId == 0L) {
            activity.finish()
            return
        }
        activity.viewModel.replyIds.add(event.replyId)
        // The list scan runs on the main dispatcher, at once if already there, so the adapter list
        // is read on the UI thread.
        val pos = withContext(Dispatchers.Main.immediate) {
            FindCommentIndex(activity, event).find()
        }
        // -1 means the reply is not in the list, which is left as it is; only the first match is
        // removed.
        if (pos != -1) {
            activity.adapter.apply {
                commentList.removeAt(pos)
                notifyDataSetChanged()
            }
        }
    }

    private class FindCommentIndex(
        private val activity: RepliesListActivity,
        private val event: HiddenCommentEvent
    ) {

        fun find(): Int {
            activity.adapter.commentList.forEachIndexed { index, commentModel ->
                if (commentModel is CommentModel.CommentSecondary) {
                    val originalComment = commentModel.comment
                    if (originalComment.commentId == event.commentId &&
                        originalComment.id == event.replyId
                    ) {
                        return index
                    }
                }
            }
            return -1
        }
    }
}
