/*
 * Applies a fetched reaction page to the fragment on the main thread. It stops the refresh
 * indicator, clears the loading flag, and either replaces or extends the adapter data. It then
 * moves the cursor and calls onLoadDone last.
 */
package mycontent

import com.telrenia.android.localnews.core.eventbus.OnUserReactionAutoRefresh
import com.telrenia.android.localnews.network.rsp.UserContent
import com.telrenia.android.dailynews.databinding.MyContentBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder

class UserReactionListResultJob(
    private val fragment: UserReactionAndPostFragment,
    private val refresh: Boolean,
    private val list: MutableList<UserContent>,
    private val newMaxId: Long,
) {
    suspend operator fun invoke() {
        val binding = fragment.binding as MyContentBinding?
        binding?.swipeRefresh?.isRefreshing = false
        fragment.stateFlag().isLoading = false
        // A cursor of 0 means the first page, so the adapter data is replaced. Later pages are
        // appended and the adapter notified.
        if (fragment.maxId == 0L) {
            // The sticky auto-refresh event is sent only for the signed-in user, when this load is
            // not a refresh.
            if (fragment.getUserId() == 0L && !refresh) {
                // createTime is sent in milliseconds; 0 when no item is picked
                val event = OnUserReactionAutoRefresh(((list.firstOrNull() as UserContent?)?.createTime ?: 0L) * 1000)
                (ViewModelHolder.viewModel as EventBusViewModel?)?.postSticky(false, OnUserReactionAutoRefresh::class.java.name, event)
            }
            fragment.adapter().setData(list)
        } else {
            fragment.adapter().apply {
                this.list.addAll(this@UserReactionListResultJob.list)
            }.notifyDataSetChanged()
        }
        // A cursor of -1 from a failed or empty load leaves maxId and hasNewItems unchanged.
        if (newMaxId > 0) {
            // For example, a maxId of 50 and a newMaxId of 80 set hasNewItems true, while 80 and
            // 80 set it false.
            fragment.hasNewItems = fragment.maxId != newMaxId
            fragment.maxId = newMaxId
        }
        fragment.run {
            onLoadDone()
        }
    }
}
