/*
 * Handles a location-modify-open event by launching locationModifyCoroutine in the activity's
 * lifecycle scope, so the work is cancelled when the activity is destroyed.
 */
package app.ui.base

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.LocationModifyOpenEvent
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.launch

class LocationModifyCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<LocationModifyOpenEvent, kotlin.Unit>
{
    override fun invoke(event: LocationModifyOpenEvent) {
        activity.lifecycleScope.launch {
            locationModifyCoroutine(event, activity)
        }
    }
}
