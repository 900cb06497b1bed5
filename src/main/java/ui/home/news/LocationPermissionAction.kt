/*
 * Action that opens LocationActivity, passing 1. The fragment must be attached when it runs.
 */
package ui.home.news

import androidx.fragment.app.Fragment
import com.telrenia.android.localnews.ui.settings.LocationActivity

class LocationPermissionAction(private val fragment: Fragment) : Function0<Unit> {
    override fun invoke() {
        LocationActivity.start(fragment.requireActivity(), 1)
    }
}
