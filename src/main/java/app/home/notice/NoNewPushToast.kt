/*
 * Function object that shows the no-new-push message and image on an empty-state view, without a
 * tip.
 */
package app.home.notice

import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R

object NoNewPushToast : (EmptyStateView) -> Unit {
    override fun invoke(emptyState: EmptyStateView) {
        emptyState.showMessage(R.string.App_NoNewPush, R.drawable.no_video_red, EmptyStateView.NO_TIP)
    }
}
