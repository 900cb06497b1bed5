/*
 * On a location event, reports the current city's coordinates, names and admin code through
 * CityLocationEvent, once while isStartupHandled is set. It then reads whether the location
 * permission guide was shown.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.network.event.CityLocationEvent
import com.tencent.mmkv.MMKV
import app.home.LocalFragment
import location.CityHelper
import java.util.Objects

class LocationEventHandler(private val activity: MainActivity) : (LocationEvent) -> Unit {

    override fun invoke(event: LocationEvent) {
        if (MainActivity.isStartupHandled) {
            // Cleared before reporting, so only the first event after the flag is set sends the
            // city.
            MainActivity.isStartupHandled = false
            CityHelper.getCurrentCity().apply {
                CityLocationEvent.Companion.onEvent(
                    this.lng,
                    this.lat,
                    this.cityName,
                    this.adminCode,
                    this.stateName
                )
            }

        }
        // A failed read counts as false, the same as the guide never having been shown.
        val needCheck = try {
            MMKV.defaultMMKV().decodeBool("permission_guide_location_show", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!needCheck && MainActivity.currentFragmentName != LocalFragment::class.java.name) {
            Objects.requireNonNull(activity)
        }
    }
}
