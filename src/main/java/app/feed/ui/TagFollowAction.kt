/*
 * Toggles the follow state of one tag when tapped. It logs a NewsTag_Click event tagged with the
 * holder's source, flips the button at once, and then asks the repository to update on an IO
 * coroutine. If that update returns false or throws, the button is set back to its old state on
 * the main thread.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import repository.UserNewsTagRepository as TagRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TagFollowAction(val holder: TagViewHolder, val tag: String) : (View) -> Unit {
    override fun invoke(v: View) {
        Analytics.logEvent(
            "NewsTag_Click",
            "Type",
            "News",
            "From",
            holder.event
        )

        val ids = ArrayList<String>().apply {
            add(tag)
        }
        // Read once, so the background call and the optimistic redraw act on the same prior state.
        // For example, false means request a follow and show the followed icon now.
        val isFollowed = TagRepository.isFollowed(tag)
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            val ok = try {
                TagFollowCoroutine(ids, isFollowed, holder)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { holder.updateFollowState(isFollowed) }
                // Rethrown after the rollback so NewsCoroutines.exceptionHandler still receives
                // the failure.
                throw e
            }
            if (!ok) {
                withContext(Dispatchers.Main) { holder.updateFollowState(isFollowed) }
            }
        }

        // Update the follow button immediately
        holder.updateFollowState(!isFollowed)
    }
}
