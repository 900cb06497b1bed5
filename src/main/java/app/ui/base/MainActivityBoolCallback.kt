/*
 * Loads deep link hot-word news through the view model when passed false; true is ignored.
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

class MainActivityBoolCallback(private val activity: MainActivity) : (Boolean) -> Unit
{
    override fun invoke(p1: Boolean) {
        if (!p1) {
            activity.viewModel.loadDeepLinkHotWordNews()
        }
    }
}
