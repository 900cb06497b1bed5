/*
 * Routes several unrelated callback interfaces through one object holding a target and an integer
 * tag, casting the target to whatever type the invoked method expects. onSuccess treats the target
 * as a one-argument function, and onDefaultDisplayChanged hands it to VideoFrameReleaseHelper.a.
 * onActivityResult uses the tag to pick one of three location-permission flows: tag 2 for a city
 * search fragment, tag 3 for a city search activity, and any other value for the location guide
 * activity. A target whose type does not match the tag or method fails with ClassCastException.
 */
package app.callback3

import android.content.Intent
import android.view.Display

import androidx.activity.result.ActivityResultCallback

import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.tasks.OnSuccessListener
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import com.telrenia.android.localnews.ui.settings.guide.location.LocationPermissionGuideActivity
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import com.tencent.mmkv.MMKV

import kotlin.jvm.functions.Function1

import app.news.util.Analytics
import location.LocationHelper
import app.home.CitySearchFragment
import androidx.core.content.ContextCompat
import androidx.core.app.ActivityCompat

class LocationPermissionCallback(
    @JvmField val target: Any,
    @JvmField val tag: Int,
) : OnSuccessListener<Any?>,
    VideoFrameReleaseHelper.DisplayHelper.Listener,
    ActivityResultCallback<Any?> {
    /**
     * Forwards the task result to the target as a function and discards its return value, so the
     * target must implement Function1.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    /**
     * The result argument is ignored: each branch re-reads the coarse location permission state,
     * where 0 means granted.
     */
    override fun onActivityResult(result: Any?) {
        when (tag) {
            2 -> {
                val fragment = target as CitySearchFragment
                val context = fragment.requireContext()
                // When permission is granted it logs the event and starts location, but skips the
                // start if the fragment is no longer attached to an activity.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    Analytics.logEventWithParam("Location_Permission_Opened", "location", "CityChoose")
                    val activity = fragment.activity
                    if (activity != null) {
                        LocationHelper.startLocation(activity)
                    }
                }
                // Runs whether or not permission was granted, and requireActivity throws if the
                // fragment is detached.
                LocationHelper.refreshLocation(fragment.requireActivity())
            }
            3 -> {
                val activity = target as CitySearchActivity
                // Denied without a rationale to show: send the user to the permission guide
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0 &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")
                ) {
                    val applicationContext = activity.applicationContext
                    val launcher = activity.locationGuideLauncher
                    val intent = Intent(applicationContext, LocationPermissionGuideActivity::class.java)
                    intent.putExtra("from", "CityChoose")
                    // With a null launcher the guide is not shown and nothing else happens in this
                    // branch.
                    launcher?.launch(intent)
                } else {
                    val applicationContext = activity.applicationContext
                    // Reaching here means permission is granted or a rationale can still be shown.
                    // This recheck separates the two, so a denial that still allows a rationale
                    // reports a result of -1 with an empty string instead of starting location.
                    if (ContextCompat.checkSelfPermission(
                            applicationContext,
                            "android.permission.ACCESS_COARSE_LOCATION",
                        ) == 0
                    ) {
                        Analytics.logEventWithParam("Location_Permission_Opened", "location", "CityChoose")
                        LocationHelper.refreshLocation(activity)
                        LocationHelper.startLocation(activity)
                    } else {
                        LocationHelper.setLocationResult(-1, "")
                    }
                }
            }
            else -> {
                val activity = target as NewGuideLocationActivity
                // Uses the same check as tag 3, but a denial without a rationale here logs a
                // reject event and calls onLocationDenied instead of opening a guide.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0 &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")
                ) {
                    Analytics.logEventWithParam("LocationpermissionsDialoge_Reject_Click", "From", activity.from)
                    activity.onLocationDenied()
                } else {
                    val applicationContext = activity.applicationContext
                    if (ContextCompat.checkSelfPermission(
                            applicationContext,
                            "android.permission.ACCESS_COARSE_LOCATION",
                        ) == 0
                    ) {
                        // The preference write is caught so that a storage failure does not stop
                        // the logging, refresh and onLocationGranted calls that follow.
                        try {
                            MMKV.defaultMMKV().encode("location_permisson_key", true)
                        } catch (e: Exception) {
                            e.toString()
                        }
                        Analytics.logEventWithParam("LocationpermissionsDialoge_Agree_Click", "From", activity.from)
                        LocationHelper.refreshLocation(activity)
                        activity.onLocationGranted()
                    } else {
                        Analytics.logEventWithParam("LocationpermissionsDialoge_Reject_Click", "From", activity.from)
                        activity.onLocationDenied()
                    }
                }
            }
        }
    }

    override fun onDefaultDisplayChanged(defaultDisplay: Display?) {
        // The target must be a VideoFrameReleaseHelper, and the tag is not consulted.
        VideoFrameReleaseHelper.a(target as VideoFrameReleaseHelper, defaultDisplay)
    }
}
