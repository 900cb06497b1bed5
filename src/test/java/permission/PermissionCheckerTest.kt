/*
 * Robolectric tests that call PermissionChecker.startPositionUpdates against the activity's
 * shadowed LocationManager and record what reaches the two callbacks. Each test first sets the
 * permission grant and the provider switches on the shadow, then starts updates, then checks the
 * captured Location or ErrorCodes. JUnit makes a new instance for each test, so the captured
 * fields start out null every time.
 */
package permission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.baseflow.geolocator.errors.ErrorCallback
import com.baseflow.geolocator.errors.ErrorCodes
import com.baseflow.geolocator.location.PositionChangedCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The device position that CityLocator turns into the user's city. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionCheckerTest {
    /**
     * The activity gives both the context for the permission check and the LocationManager whose
     * shadow the tests set up.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * These stay null until a callback fires, so assertNull shows that nothing was delivered.
     */
    private var position: Location? = null
    private var error: ErrorCodes? = null
    private val onPosition = PositionChangedCallback { position = it }
    private val onError = ErrorCallback { error = it }

    /**
     * Longitude is fixed, so latitude alone tells which simulated fix reached the callback.
     */
    private fun location(provider: String, lat: Double, time: Long) = Location(provider).apply {
        latitude = lat
        longitude = -89.65
        this.time = time
    }

    @Test
    fun theNewestKnownFixIsHandedOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With fine location granted, the status must already read 3 before updates start; without
        // a grant, the third test expects 0.
        assertEquals(3, PermissionChecker().permissionManager.checkPermissionStatus(activity))
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Network gives 39.70 at time 1000 and GPS gives 39.78 at 2000. The assertion expects
        // 39.78 with no looper idle, so the later fix is handed on before the call returns.
        shadowOf(manager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 39.70, 1000L))
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 39.78, 2000L))
        PermissionChecker().startPositionUpdates(activity, false, onPosition, onError)
        assertEquals(39.78, position!!.latitude, 1e-9)

    }

    @Test
    fun withoutAKnownFixTheNextOneIsHandedOn() {
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        PermissionChecker().startPositionUpdates(activity, false, onPosition, onError)
        assertNull(position)
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 45.51, 3000L))
        // Running the main looper delivers the queued update to onPosition before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(45.51, position!!.latitude, 1e-9)
    }

    @Test
    fun noPermissionOrNoProviderEndsInAnError() {
        assertEquals(0, PermissionChecker().permissionManager.checkPermissionStatus(activity))
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.FUSED_PROVIDER, false)
        // With no permission and every provider off, only the error callback fires.
        PermissionChecker().startPositionUpdates(activity, false, onPosition, onError)
        assertEquals(ErrorCodes.locationServicesDisabled, error)
        assertNull(position)
    }
}
