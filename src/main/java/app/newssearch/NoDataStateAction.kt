/*
 * Shows the empty state view's no-data message with the no-video image and the NO_TIP option.
 */
package app.newssearch

import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R

object NoDataStateAction : (EmptyStateView) -> Unit {

    override fun invoke(eView: EmptyStateView) {
        eView.showMessage(R.string.App_NoData, R.drawable.no_video, EmptyStateView.NO_TIP)
    }
}
