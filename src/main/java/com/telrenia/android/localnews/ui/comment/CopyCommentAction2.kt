/*
 * Copies the main comment's text from the replies screen to the system clipboard as plain text
 * with an empty label, then shows a copied toast.
 */
package com.telrenia.android.localnews.ui.comment

import android.content.ClipData
import android.content.ClipboardManager
import com.telrenia.android.dailynews.R
import app.news.util.showToastRes

class CopyCommentAction2(
    private val activity: RepliesListActivity
) : () -> Unit {
    override fun invoke() {
        val clipboard: ClipboardManager =
            activity.getSystemService("clipboard") as ClipboardManager
        val mainComment = activity.mainComment
        // With no main comment loaded, content is null, yet the clip is still set and the toast
        // still shown.
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "",
                mainComment?.content
            )
        )
        showToastRes(R.string.App_Share_Copied)
    }
}
