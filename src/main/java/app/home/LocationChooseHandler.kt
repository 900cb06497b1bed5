/*
 * Passes the chosen city of a location-choice event to CityLocator.updateCity, ignoring events
 * whose city is null.
 */
package app.home

import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import location.CityLocator

object LocationChooseHandler {

    fun handle(event: LocationChooseEvent) {
        CityLocator.updateCity(event.city2 ?: return, false, true)
    }
}
