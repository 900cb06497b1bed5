/*
 * Given true, clears the deep link popup's mClip flag; given false, loads deep link hot-word news,
 * like MainActivityToggleCallback.
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

class MainActivityToggleOffCallback(private val activity: MainActivity) : (Boolean) -> Unit
{
    override fun invoke(p1: Boolean) {
        if (p1) {
            activity.deepLinkPop?.mClip = false
        }
        else {
            activity.viewModel.loadDeepLinkHotWordNews()
        }
    }
}
