package mycontent

import com.telrenia.android.dailynews.databinding.MyContentBinding

class RefreshIfNeededAction(private val fragment: UserReactionAndPostFragment) : () -> Unit {
    override fun invoke() {
        // Only reload when the refresh layout exists and is idle
        val notRefreshing = (fragment.binding as MyContentBinding?)?.swipeRefresh?.isRefreshing == false
        // Reloads only when the last load moved the cursor, so an unchanged page is not fetched
        // again.
        if (notRefreshing && fragment.hasNewItems) {
            fragment.run {
                reload(false, true)
            }
        }
    }
}
