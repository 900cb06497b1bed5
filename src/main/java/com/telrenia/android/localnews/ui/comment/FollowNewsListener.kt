package com.telrenia.android.localnews.ui.comment

/** Asks the comment list for its next page when the list nears its end. */
class FollowNewsListener(private val fragment: CommentListFragment) : () -> Unit {
    override fun invoke() = fragment.loadComments(false)
}
