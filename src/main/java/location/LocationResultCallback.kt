/*
 * Receives a position fix, sets the shared BooleanRef to true, and hands the location, refresh
 * flag and callback to CityLocator.startGeocoder.
 */
package location

import android.location.Location
import java.util.Objects
import kotlin.jvm.internal.Ref
import com.baseflow.geolocator.location.PositionChangedCallback

class LocationResultCallback(
    private val callback: Ref.BooleanRef,
    private val owner: CityLocator,
    private val forceRefresh: Boolean,
    private val cityCallback: CityLocator.LocationCallback?,
) : PositionChangedCallback {
    override fun onPositionChanged(location: Location) {
        Objects.toString(location)
        callback.element = true
        owner.startGeocoder(forceRefresh, location, cityCallback)
    }
}
