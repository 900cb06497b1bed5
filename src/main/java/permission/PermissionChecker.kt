package permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.baseflow.geolocator.errors.ErrorCallback
import com.baseflow.geolocator.errors.ErrorCodes
import com.baseflow.geolocator.location.PositionChangedCallback
import com.google.android.gms.common.GoogleApiAvailability

/**
 * The device position for CityLocator, from the platform's LocationManager: the location
 * permission's state, one position (the newest last known fix of an enabled provider, else the
 * next fix one delivers) and a request for the permission.
 */
class PermissionChecker {
    val permissionManager = PermissionManager()

    /** Tells whether Google Play services can serve a retry of the permission request. */
    val gmsChecker: GoogleApiAvailability get() = GoogleApiAvailability.getInstance()

    private var locationManager: LocationManager? = null
    private var listener: LocationListener? = null

    class PermissionManager {
        /**
         * 3 while a location permission (fine or coarse) is granted, 0 while it is not; the
         * manifest must declare one of them.
         */
        fun checkPermissionStatus(context: Context): Int {
            val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions.orEmpty()
            if (LOCATION_PERMISSIONS.none { it in declared }) throw com.baseflow.geolocator.errors.PermissionUndefinedException()
            return if (LOCATION_PERMISSIONS.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) 3 else 0
        }
    }

    /**
     * Hands one position to onPosition; with no enabled provider, or no permission, the reason goes
     * to onError. forceLocationManager is kept for the callers: LocationManager is the only source.
     */
    @SuppressLint("MissingPermission")
    fun startPositionUpdates(activity: Activity, forceLocationManager: Boolean, onPosition: PositionChangedCallback, onError: ErrorCallback) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        if (providers.isEmpty()) {
            onError.onError(ErrorCodes.locationServicesDisabled)
            return
        }
        try {
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                onPosition.onPositionChanged(last)
                return
            }
            stopPositionUpdates()
            val first = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    stopPositionUpdates()
                    onPosition.onPositionChanged(location)
                }
            }
            locationManager = manager
            listener = first
            manager.requestLocationUpdates(providers.first(), 0L, 0f, first, Looper.getMainLooper())
        } catch (e: SecurityException) {
            onError.onError(ErrorCodes.permissionDenied)
        }
    }

    fun stopPositionUpdates() {
        listener?.let { locationManager?.removeUpdates(it) }
        listener = null
        locationManager = null
    }

    /** Asks for the location permission (fine with background when always); the answer goes to onGranted or onDenied. */
    fun requestPermission(activity: Activity, always: Boolean, onGranted: () -> Unit, onDenied: () -> Unit) {
        val request = PermissionRequest(activity).add(*LOCATION_PERMISSIONS)
        if (always) request.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        request.request(object : PermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) onGranted()
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                onDenied()
            }
        })
    }

    companion object {
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
