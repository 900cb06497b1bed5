package location

import android.location.Location
import java.util.Objects
import kotlin.jvm.internal.Ref
import s6.b_2

class LocationResultCallback(
    private val callback: Ref.BooleanRef,
    private val owner: CityLocator,
    private val forceRefresh: Boolean,
    private val cityCallback: CityLocator.LocationCallback,
) : b_2 {
    override fun a(location: Location) {
        Objects.toString(location)
        // Set before geocoding starts, so it stays true whatever the geocoder does.
        callback.element = true
        owner.startGeocoder(forceRefresh, location, cityCallback)
    }
}
