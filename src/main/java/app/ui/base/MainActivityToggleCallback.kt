/*
 * Given true, marks the deep link popup dismissed; given false, loads deep link hot-word news
 * instead.
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

class MainActivityToggleCallback(private val activity: MainActivity) : (Boolean) -> Unit
{
    override fun invoke(p1: Boolean) {
        if (p1) {
            activity.deepLinkPop?.mDismissed = true
        }
        else {
            activity.viewModel.loadDeepLinkHotWordNews()
        }
    }
}
