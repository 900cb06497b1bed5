/*
 * Applies a newly posted reply. It finds the reply's main comment in the adapter list, raises that
 * comment's reply count and inserts the reply directly beneath it. The scan runs on the main
 * dispatcher, while the insert runs in whatever context the caller uses.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.model.CommentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class AddReplyHandler(
    private val fragment: CommentListFragment,
    private val event: AddReplyEvent,
) {
    suspend fun handle() {
        fragment.adjustCommentCount(true)

        // Holds the insert slot. A value of -1 means no main comment matched, and then nothing is
        // inserted.
        val mainCommentPosition = Ref.IntRef()
        mainCommentPosition.element = -1

        // Update replyCount for main comment and remember the slot right below it
        withContext(Dispatchers.Main) {
            for ((position, model) in fragment.adapter.items.withIndex()) {
                if (model is CommentModel.CommentMain) {
                    if (model.comment.id == event.replyInfo.commentId) {
                        model.comment.replyCount++
                        mainCommentPosition.element = position + 1
                        // Stops at the first match, so a main comment at index 3 gives slot 4,
                        // just below it.
                        break
                    }
                }
            }
        }

        // Insert the reply below its main comment
        if (mainCommentPosition.element != -1) {
            fragment.adapter.apply {
                items.add(
                    mainCommentPosition.element,
                    CommentModel.CommentSecondary(event.replyInfo)
                )
                notifyDataSetChanged()
            }
        }

        fragment.showGradeReviewIfNeeded()
    }
}
