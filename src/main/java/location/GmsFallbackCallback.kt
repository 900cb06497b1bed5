/*
 * Turns a geolocator error into either a permission-flow retry or a reported failure. It sets the
 * shared BooleanRef to true first. It retries only while the activity is still alive,
 * NewsApplication.permissionChecked is set and Play services report usable. Every other path
 * reports code -2 with the error code's text.
 */
package location

import android.app.Activity
import com.google.android.gms.common.GoogleApiAvailability
import com.telrenia.android.localnews.NewsApplication
import java.lang.ref.WeakReference
import java.util.Objects
import kotlin.jvm.internal.Ref
import com.baseflow.geolocator.errors.ErrorCallback
import com.baseflow.geolocator.errors.ErrorCodes

class GmsFallbackCallback(
    private val callback: Ref.BooleanRef,
    private val activityReference: WeakReference<Activity>,
    private val owner: CityLocator,
    private val forceRefresh: Boolean,
    private val cityCallback: CityLocator.LocationCallback?,
) : ErrorCallback {
    override fun onError(errorCode: ErrorCodes) {
        callback.element = true
        val activity = activityReference.get()
        if (activity != null && NewsApplication.permissionChecked) {
            Objects.requireNonNull(owner.permissionHelper.gmsChecker)
            // Retry through the permission flow only when Google Play services are usable
            var gmsAvailable = false
            try {
                // 0 is ConnectionResult.SUCCESS; if the Play services classes are absent,
                // NoClassDefFoundError leaves gmsAvailable false.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                    gmsAvailable = true
                }
            } catch (e: NoClassDefFoundError) {
            }
            if (gmsAvailable) {
                // If permission is granted, position updates restart with the same refresh flag
                // and callback; if it is refused, code -1 is reported.
                owner.permissionHelper.requestPermission(
                    activity, true,
                    { owner.startPositionUpdates(activity, forceRefresh, cityCallback) },
                    { owner.dispatchError(cityCallback, -1) }
                )
                return
            }
        }
        owner.dispatchError(cityCallback, -2, errorCode.toString())
    }
}
