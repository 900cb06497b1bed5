/*
 * Offers a follow prompt for a selected city that is not yet followed: the VIP card is hidden, a
 * CityFollowTipPop with the city's name and postal code shows near the bottom, and a show event is
 * logged. The popup's follow result goes to CityFollowClickAction.
 */
package com.telrenia.android.localnews.ui.maps

import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.model.City
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import city.CityRepository
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import ui.pop.CityFollowTipPop

internal suspend fun runSelectCoroutine(city: City, activity: SafetyMapActivity) {
    if (!CityRepository.isCityFollowed(city.serviceCityId, city.cityName)) {
        // A finishing or destroyed activity cannot host the popup, so nothing is shown or logged.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.binding.cardVip.visibility = View.GONE
            // The status bar height is looked up but not used
            val resources = activity.resources
            val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) {
                resources.getDimensionPixelSize(identifier)
            }
            CityFollowTipPop(activity).apply {
                onFollowResult = CityFollowClickAction(city, activity)
                binding.apply {
                    tvCityName.text = city.cityName
                    tvCityCode.text = city.postalCode

                    // A tap on the content closes the prompt early.
                    clContent.setDebouncedClickListener {
                        dismiss()
                    }

                    // Auto-dismiss after five seconds; the timer is tied to the host's lifecycle
                    // scope and switches to Main to touch the window.
                    hostActivity.lifecycleScope.launch(Dispatchers.IO) {
                        delay(5000L)
                        withContext(Dispatchers.Main) {
                            dismiss()
                        }
                    }
                }

                showAtLocation(
                    activity.binding.root,
                    Gravity.BOTTOM,
                    0,
                    60.dipToPx().toInt()
                )
            }
            Analytics.tracker.logEvent("TalmeRen_FollowCity_Show")
        }
    }
}
