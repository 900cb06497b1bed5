/*
 * Drops the blocked user's top-level comments, every reply they wrote and every reply under their
 * dropped comments from the adapter's items. It then redraws the whole list and updates the empty
 * view, but only when something was removed.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.model.CommentModel

/** A blocked user's comments, with their replies, and replies leave the list. */
class CommentBlockUserHandler(private val fragment: CommentListFragment, private val event: BlockUserEvent) {
    fun handle() {
        val items = fragment.adapter.items
        // The ids are collected first so that replies under these comments go too, whoever wrote
        // them.
        val gone = items.filterIsInstance<CommentModel.CommentMain>().filter { it.comment.userId == event.userId }
            .map { it.comment.id }.toSet()
        val removed = items.removeAll {
            (it is CommentModel.CommentMain && it.comment.id in gone) ||
                (it is CommentModel.CommentSecondary && (it.comment.userId == event.userId || it.comment.commentId in gone))
        }
        if (removed) {
            fragment.adapter.notifyDataSetChanged()
            fragment.updateEmptyView()
        }
    }
}
