/*
 * Handles the result of a location permission request made from ForyouFragment. On denial it
 * either opens the location settings screen or removes the prompting item from the list, and on
 * grant it refreshes the current city.
 */
package ui.home.news

import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.settings.LocationActivity
import location.CityLocator
import permission.PermissionCallback

internal class LocationPermissionCallback(
    private val fragment: ForyouFragment,
    private val payload: Any?,
    private val newsList: List<NewsModel>
) : PermissionCallback {
    override fun onPermissionDenied(permissions: List<String>, isQuitQuestion: Boolean) {
        if (isQuitQuestion) {
            LocationActivity.start(fragment.requireActivity(), 1)
        } else {
            fragment.removeItem(payload, newsList)
        }
    }

    override fun onPermissionGranted(permissions: List<String>, isQuitQuestion: Boolean) {
        CityLocator.refreshCity(fragment.requireActivity())
    }
}
