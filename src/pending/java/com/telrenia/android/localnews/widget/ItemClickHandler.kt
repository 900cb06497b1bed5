/*
 * Click handler for a list item's top view. If the item is the current user's own post or election
 * content, CommentOptionsDialog opens with that text; any other item opens the detail screen
 * tagged "NewsList".
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.view.View
import api.UserSession
import app.dialog.CommentOptionsDialog

class ItemClickHandler(
    val view: NewListItemTopView,
    val context: Context,
) : (View) -> Unit {
    override fun invoke(it: View) {
        val news = view.news ?: return
        val currentUserId = UserSession.user?.id ?: 0L
        if (news.realPostContent?.userId == currentUserId
            || news.realElectionContent?.userId == currentUserId) {
            // Post text takes precedence over election text, and the dialog gets an empty string
            // when neither exists. The dialog is shown only if a fragment manager is found for the
            // context.
            val content = news.realPostContent?.content
                ?: news.realElectionContent?.content
                ?: ""
            LikeShareView.fragmentManager(context)
                ?.let { CommentOptionsDialog(news.newsId, news.objType, content).show(it) }
        } else {
            LikeShareView.openDetail(context,
                news,
                "NewsList",
                view.onItemClick)
        }
    }
}
