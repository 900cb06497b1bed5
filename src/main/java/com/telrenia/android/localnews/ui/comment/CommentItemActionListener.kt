/*
 * Sends click events from comment-list rows to actions on the owning CommentListFragment. The
 * invoke method switches on the event type and then on whether the item is a top-level Comment or
 * a ReplyComment. The nested Function0 classes are the menu callbacks handed to CommentMenuDialog;
 * each holds the fragment plus the comment or user id it acts on. A user's own items (isSelf == 1)
 * get a delete dialog instead of the menu, and event types that are not listed are ignored.
 */
package com.telrenia.android.localnews.ui.comment

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.CommentMenuDialog
import app.dialog.DelCommentDialog
import app.dialog.ReportCommentDialog
import app.news.util.Analytics
import app.news.util.NewsFilter
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.network.rsp.comment.Comment
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import com.telrenia.android.localnews.ui.user.UserHomePageActivity

class CommentItemActionListener(private val fragment: CommentListFragment) :
    Function3<View, Any, ListClickEvent, Unit> {
    /**
     * The item arrives as Any, so each branch checks its type. An item of another type, or a type
     * the branch does not handle, does nothing.
     */
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        when (type) {
            ListClickEvent.CLICK_COMMENT_MENU -> {
                if (item is Comment) {
                    if (item.isSelf == 1) {
                        // The delete dialog opens only when the fragment's news is set, so a null
                        // news makes the tap do nothing. For a main comment, 0 goes in the
                        // reply-id argument.
                        fragment.news?.let { news ->
                            DelCommentDialog(
                                fragment.objType,
                                news,
                                item.id,
                                0,
                                item.content,
                            ).showInternal(fragment.childFragmentManager)
                        }
                    } else {
                        // For someone else's comment, the menu receives copy, block-user,
                        // report-user and report-comment callbacks.
                        CommentMenuDialog.show(
                            fragment.childFragmentManager,
                            item.userId, item.userName,
                            CopyAction(fragment, item),
                            BlockAction(fragment, item.userId),
                            ReportAction(fragment, item.userId),
                            ReportCommentAction(fragment, item)
                        )
                    }
                } else if (item is ReplyComment) {
                    if (item.isSelf == 1) {
                        // For a reply, the delete dialog gets the parent comment id and then the
                        // reply's own id.
                        fragment.news?.let { news ->
                            DelCommentDialog(
                                fragment.objType,
                                news,
                                item.commentId,
                                item.id,
                                item.content,
                            ).showInternal(fragment.childFragmentManager)
                        }
                    } else {
                        CommentMenuDialog.show(
                            fragment.childFragmentManager,
                            item.userId, item.userName,
                            CopyAction2(fragment, item),
                            BlockAction(fragment, item.userId),
                            ReportAction(fragment, item.userId),
                            ReportReplyAction(fragment, item)
                        )
                    }
                }
            }
            // Both item kinds open the author's home page, tagged with the fragment's comment
            // type.
            ListClickEvent.CLICK_USER -> {
                if (item is Comment) {
                    UserHomePageActivity.start(
                        fragment.requireActivity(),
                        item.userId,
                        item.userName,
                        fragment.getCommentType()
                    )
                } else if (item is ReplyComment) {
                    UserHomePageActivity.start(
                        fragment.requireActivity(),
                        item.userId,
                        item.userName,
                        fragment.getCommentType()
                    )
                }
            }
            // Tapping a main comment opens its reply list, while a tapped reply has no handler
            // here.
            ListClickEvent.CLICK_COMMENT -> {
                if (item is Comment) {
                    RepliesListActivity.startDefault(
                        fragment.requireActivity(),
                        fragment.objType,
                        fragment.newsId,
                        item.id
                    )
                }
            }
            // Starts a reply to a main comment. If the helper is null, nothing happens.
            ListClickEvent.CLICK_COMMENT_WRITE -> {
                if (item is Comment) {
                    fragment.commentActionHelper?.addComment(
                        fragment.objType,
                        fragment.newsId,
                        item.id,
                        item.content,
                        item.userName,
                        item.userId
                    )
                }
            }
            // A reply to a reply passes the parent comment id, and the reply's id goes in the
            // extra last argument.
            ListClickEvent.CLICK_COMMENT_REPLY -> {
                if (item is ReplyComment) {
                    fragment.commentActionHelper?.addComment(
                        fragment.objType,
                        fragment.newsId,
                        item.commentId,
                        item.content,
                        item.userName,
                        item.userId,
                        item.id
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Logs the copy tap, then builds CopyCommentAction for the main comment and runs it at once.
     */
    class CopyAction(
        private val fragment: CommentListFragment,
        private val item: Comment
    ) : Function0<Unit> {
        override fun invoke() {
            Analytics.tracker.logEvent("Comment_More_Copy_Click")
            CopyCommentAction(fragment, item)()
        }
    }

    /**
     * Works like CopyAction but for a reply, passing the work to CopyReplyAction.
     */
    class CopyAction2(
        private val fragment: CommentListFragment,
        private val item: ReplyComment
    ) : Function0<Unit> {
        override fun invoke() {
            Analytics.tracker.logEvent("Comment_More_Copy_Click")
            CopyReplyAction(fragment, item)()
        }
    }

    /**
     * Logs the tap, then hands blocking to NewsFilter with the fragment's lifecycle scope and
     * comment type.
     */
    class BlockAction(
        private val fragment: CommentListFragment,
        private val userId: Long
    ) : Function0<Unit> {
        override fun invoke() {
            Analytics.tracker.logEvent("Comment_More_BlockUsers_Click")
            NewsFilter.blockUsers(
                fragment.childFragmentManager,
                fragment.lifecycleScope,
                userId,
                fragment.getCommentType()
            )
        }
    }

    /**
     * Logs the tap, then hands the user report to NewsFilter with the same arguments as
     * BlockAction.
     */
    class ReportAction(
        private val fragment: CommentListFragment,
        private val userId: Long
    ) : Function0<Unit> {
        override fun invoke() {
            Analytics.tracker.logEvent("Comment_More_ReportUsers_Click")
            NewsFilter.reportUsers(
                fragment.childFragmentManager,
                fragment.lifecycleScope,
                userId,
                fragment.getCommentType()
            )
        }
    }

    /**
     * Opens the report dialog with 0L in the reply-id slot, which ReportReplyAction fills with a
     * real reply id.
     */
    class ReportCommentAction(
        private val fragment: CommentListFragment,
        private val item: Comment
    ) : Function0<Unit> {
        override fun invoke() {
            ReportCommentDialog(fragment.objType, fragment.newsId, item.id, 0L)
                .showInternal(fragment.childFragmentManager)
        }
    }

    /**
     * Reports a reply by its parent comment id and its own id, with no analytics event.
     */
    class ReportReplyAction(
        private val fragment: CommentListFragment,
        private val item: ReplyComment
    ) : Function0<Unit> {
        override fun invoke() {
            ReportCommentDialog(
                fragment.objType,
                fragment.newsId,
                item.commentId,
                item.id,
            ).showInternal(fragment.childFragmentManager)
        }
    }
}
