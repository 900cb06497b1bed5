/*
 * On a location guide event, removes any city search fragment and switches to the local tab.
 */
package app.ui.base

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.LocationGuideEvent
import com.telrenia.android.localnews.ui.MainActivity

class LocationGuideCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<LocationGuideEvent, kotlin.Unit>
{
    override fun invoke(event: LocationGuideEvent) {
        activity.citySearchFragment?.let { fragment ->
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        activity.citySearchFragment = null

        activity.switchTab(R.id.navigation_local, true)
    }
}
