/*
 * Feeds one loaded page of comments into the fragment's adapter. The result triple carries whether
 * more pages exist, the comment models and a submit-mode flag.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.CommentModel

class CommentPageLoader(
    private val result: Triple<Boolean, MutableList<CommentModel>, Int>,
    private val fragment: CommentListFragment,
) {
    suspend fun load() {
        val hasMore = result.first
        val level2Comments = result.second
        // The no-more hint is added to the result's own list only when this page is both non-empty
        // and the last one.
        if (level2Comments.isNotEmpty() && !hasMore) {
            val commentHint = fragment.getString(R.string.App_Comment_No_More)
            level2Comments.add(CommentModel.CommentNoMoreHint(commentHint))
        }
        // A third value of 1 uses submitComments, and any other value goes through the suspending
        // submitCommentsSuspend.
        if (result.third == 1) {
            fragment.adapter.submitComments(level2Comments)
        } else {
            fragment.adapter.submitCommentsSuspend(level2Comments)
        }
        fragment.updateEmptyView()
    }
}
