package ui.home.news

import com.telrenia.android.localnews.ui.settings.LocationActivity

class LocationPermissionAction(private val fragment: HomeTabFragment) : Function0<Unit> {
    override fun invoke() {
        // Throws if the fragment is not attached to an activity.
        LocationActivity.LAUNCHER.launch(fragment.requireActivity(), 1)
    }
}
