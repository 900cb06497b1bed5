/*
 * Sends click events from reply-list rows to actions on RepliesListActivity. The menu callbacks
 * here are inline lambdas, and block and report pass the fixed source "ReplyList". A like-change
 * event records the reply's referUserId in the adapter and redraws it. Only ReplyComment items get
 * a menu, and event types that are not listed are ignored.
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

class RepliesItemActionListener(private val activity: RepliesListActivity) :
    Function3<View, Any, ListClickEvent, Unit> {
    /**
     * Dialogs are shown on the activity's supportFragmentManager, since there is no fragment here.
     */
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        when (type) {
            ListClickEvent.CLICK_COMMENT_MENU -> {
                if (item is ReplyComment) {
                    if (item.isSelf == 1) {
                        // For the user's own reply, the delete dialog takes the parent comment id
                        // and the reply id. It appears only while the activity's news is non-null.
                        activity.news?.let { news ->
                            DelCommentDialog(
                                activity.getObjType(),
                                news,
                                item.commentId,
                                item.id,
                                item.content,
                            ).showInternal(activity.supportFragmentManager)
                        }
                    } else {
                        // The lambdas, in order, copy the reply text, block the author, report the
                        // author and report this reply. The first three log an analytics event
                        // before acting.
                        CommentMenuDialog.show(
                            activity.supportFragmentManager,
                            item.userId, item.userName, {
                                Analytics.tracker.logEvent("Comment_More_Copy_Click")
                                activity.copy(item.content)
                            }, {
                                Analytics.tracker.logEvent("Comment_More_BlockUsers_Click")
                                NewsFilter.blockUsers(
                                    activity.supportFragmentManager,
                                    activity.lifecycleScope,
                                    item.userId,
                                    "ReplyList"
                                )
                            }, {
                                Analytics.tracker.logEvent("Comment_More_ReportUsers_Click")
                                NewsFilter.reportUsers(
                                    activity.supportFragmentManager,
                                    activity.lifecycleScope,
                                    item.userId,
                                    "ReplyList"
                                )
                            }, {
                                // Reports the reply by its parent comment id and reply id, and
                                // logs no analytics event for this option.
                                ReportCommentDialog(
                                    activity.getObjType(),
                                    activity.newsId,
                                    item.commentId,
                                    item.id,
                                ).showInternal(activity.supportFragmentManager)
                            }
                        )
                    }
                }
            }
            // Both item kinds open the author's home page, tagged with the activity's comment
            // source.
            ListClickEvent.CLICK_USER -> {
                if (item is Comment) {
                    UserHomePageActivity.start(
                        activity,
                        item.userId,
                        item.userName,
                        activity.getCommentSource()
                    )
                } else if (item is ReplyComment) {
                    UserHomePageActivity.start(
                        activity,
                        item.userId,
                        item.userName,
                        activity.getCommentSource()
                    )
                }
            }
            // Starts a reply to a main comment. If the helper is null, nothing happens.
            ListClickEvent.CLICK_COMMENT_WRITE -> {
                if (item is Comment) {
                    activity.commentActionHelper?.addComment(
                        activity.getObjType(),
                        activity.newsId,
                        item.id,
                        item.content,
                        item.userName,
                        item.userId
                    )
                }
            }
            // A reply to a reply adds the reply's id after the author fields.
            ListClickEvent.CLICK_COMMENT_REPLY -> {
                if (item is ReplyComment) {
                    activity.commentActionHelper?.addComment(
                        activity.getObjType(),
                        activity.newsId,
                        item.commentId,
                        item.content,
                        item.userName,
                        item.userId,
                        item.id
                    )
                }
            }
            // Adds the reply's referUserId to the adapter's replyIds, then redraws the whole list
            // with notifyDataSetChanged.
            ListClickEvent.DETAIL_VIEW_CHANGE_LIKE -> {
                if (item is ReplyComment) {
                    val id = item.referUserId
                    val adapter = activity.adapter
                    adapter.replyIds.add(id)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
    }
}
