/*
 * Reloads replies only when no refresh is already running and the activity's shouldRefresh flag is
 * set.
 */
package com.telrenia.android.localnews.ui.comment

internal class RefreshIfIdleAction internal constructor(
    private val activity: RepliesListActivity,
) : () -> Unit {
    override fun invoke() {
        if (!activity.binding.refreshLayout.isRefreshing && activity.shouldRefresh) {
            activity.loadReplies(false)
        }
    }
}
