/*
 * A no-argument callback that opens LocationActivity with argument 1 from the ForyouFragment's
 * activity.
 */
package ui.home.news

import com.telrenia.android.localnews.ui.settings.LocationActivity

internal class OpenLocationAction(private val fragment: ForyouFragment) : () -> Unit {
    override fun invoke() {
        LocationActivity.start(fragment.requireActivity(), 1)
    }
}
