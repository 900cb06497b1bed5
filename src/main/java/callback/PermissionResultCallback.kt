package callback

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import app.news.util.Analytics
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import location.CityLocator

/**
 * The answer to the location guide's permission request. The permission is read again, whatever
 * the result says: granted, the device is located and the guide shows its locating state; refused,
 * the guide goes on with the city it shows. [tag] names the request: 10 the guide's own, 4 the one
 * made again on a new intent (which also refreshes the location state it reports), 7 the return
 * from the settings page.
 */
class PermissionResultCallback(
    private val activity: NewGuideLocationActivity,
    private val tag: Int,
) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            PushPrefStore.putBoolean("location_permisson_key", true)
            Analytics.logEventWithParam("LocationpermissionsDialoge_Agree_Click", "From", activity.from)
            CityLocator.refreshCityForced(activity)
            if (tag == 4) Analytics.updateLocationState()
            activity.onLocationGranted()
        } else {
            Analytics.logEventWithParam("LocationpermissionsDialoge_Reject_Click", "From", activity.from)
            activity.onLocationDenied()
        }
    }
}
