/*
 * Renders one page of replies into the replies screen and switches the empty state. Replies are
 * mapped to secondary comment models on the IO dispatcher; page 1 also puts the main comment at
 * the top, fills the header views and replaces the adapter list, while later pages append to it.
 * pageNo and hasMore carry the paging state from one call to the next.
 */
package com.telrenia.android.localnews.ui.comment

import android.view.View
import api.UserSession
import com.telrenia.android.localnews.util.AvatarColors
import com.telrenia.android.localnews.model.CommentModel
import com.telrenia.android.localnews.network.rsp.comment.ReplyList
import com.telrenia.android.dailynews.R
import com.bumptech.glide.Glide as ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.news.util.formatRelativeTime
import app.ui.common.EmptyStateView

// render replies
internal suspend fun RepliesListActivity.renderReplies(replyList: ReplyList?) {
    if (replyList != null) {
        val list =
            withContext(Dispatchers.IO) {
                val items: List<CommentModel> =
                    replyList.list.map { CommentModel.CommentSecondary(it) }
                items
            }.toMutableList()

        // Paging ends when the server's next page equals the current one; for example, pageNo 2
        // with nextPageNo 2 sets hasMore to false and appends the no-more hint.
        hasMore = pageNo != replyList.nextPageNo
        if (!hasMore) {
            list.add(
                CommentModel.CommentNoMoreHint(getString(R.string.App_Comment_No_More))
            )
        }

        if (pageNo == 1) {
            val comment = replyList.comment
            list.add(
                0,
                CommentModel.CommentMain(comment)
            )
            binding.tvLikeCount.setText(comment.likeCount.toString())
            if (comment.isLike) {
                binding.ivLike.setImageResource(R.drawable.ic_fabulous_selector)

            } else {
                binding.ivLike.setImageResource(R.drawable.ic_fabulous_normal)
            }
            val commentMain = binding.commentMain
            val avatar = AvatarColors.colorFor(comment.userId)
            commentMain.ivAvatar.setBackgroundResource(avatar)
            commentMain.avatarBackground.setBackgroundResource(R.color.c1_1)
            // Avatar priority is the image if present, else the name-derived text, else U, all
            // drawn over a colour chosen from the user id.
            if (comment.hasAvatar()) {
                ImageLoader.with(commentMain.ivAvatar).load(comment.avatar)
                    .into(commentMain.ivAvatar)
            } else if (comment.hasUserName()) {
                commentMain.tvAvatarText.text = comment.nameAsAvatar
            } else {
                commentMain.tvAvatarText.text = "U"
            }
            commentMain.tvName.text = comment.userName
            // The badge shows only when the author id equals the signed-in user's id.
            commentMain.tvMe.visibility =
                if (comment.userId == UserSession.getUser()?.id) View.VISIBLE else View.GONE
            commentMain.tvTime.setText(
                formatRelativeTime(
                    binding.root.context,
                    comment.createTime
                )
            )
            commentMain.tvContent.text = comment.content
            bindLikeState(comment)
            mainComment = comment
            adapter.setComments(list)
        } else {
            val replyAdapter = adapter
            replyAdapter.commentList.addAll(list)
            replyAdapter.notifyDataSetChanged()
        }

        // Moves to the server's next page for the following call; a null replyList leaves pageNo
        // unchanged.
        pageNo = replyList.nextPageNo
    }
    val result = adapter
    // Runs even when replyList is null; the empty view is created and attached once, then only its
    // visibility is switched.
    if (result.itemCount == 0) {
        if (emptyView == null) {
            emptyView =
                EmptyStateView(this).apply {
                    setTipTxt(R.string.App_commet_notexist)
                    attachTo(this@renderReplies.binding.root)
                }
        }
        emptyView?.visibility = View.VISIBLE
        binding.list.visibility = View.GONE
    } else {
        emptyView?.visibility = View.GONE
        binding.list.visibility = View.VISIBLE
    }
}
