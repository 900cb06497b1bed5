/*
 * Shows the App_Me_Followed_Media toast only for a new follow, that is, when isFollowed was false
 * before the update.
 */
package app.feed.ui

import com.telrenia.android.dailynews.R
import app.news.util.showToast

suspend fun TagFollowToastCoroutine(
    isFollowed: Boolean,
    holder: TagViewHolder
) {
    if (!isFollowed) {
        val context = holder.binding.root.context
        showToast(context.getString(R.string.App_Me_Followed_Media))
    }
}
