/*
 * Starts a city location request and reports one result to the view model's locationResult. That
 * result is the first found city, an empty list on the first error, or an empty list after five
 * seconds with no callback. A shared handled flag makes whichever comes first win. Every path does
 * nothing once the activity is finishing or destroyed.
 */
package app.settings

import android.app.Activity
import com.telrenia.android.localnews.model.City
import kotlinx.coroutines.delay
import location.CityLocator
import location.LocationHelper

/**
 * 位置更新业务
 */
class LocationUpdateLoader(
    private val activity: Activity,
    private val viewModel: LocationViewModel) {

    suspend fun load() {
        // Shared by both callbacks and the timeout check below; once set, later reports return
        // early.
        var handled = false
        CityLocator().startPositionUpdates(activity, false, object : CityLocator.LocationCallback {


            override fun onCityFound(success: Boolean, city: City) {
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                if (handled) {
                    return
                }
                handled = true
                // Assigning value rather than posting requires this callback to run on the main
                // thread.
                viewModel.locationResult.value = LocationHelper.buildCityList(
                    city.cityName,
                    city.stateName,
                    city.lng,
                    city.lat,
                    city.serviceCityId
                )
            }

            override fun onError(code: Int, msg: String) {
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                if (handled) {
                    return
                }
                //如果定位失败
                handled = true
                viewModel.locationResult.value = LocationHelper.getEmptyCityList()
            }

            override fun onCityChanged(city1: City, city2: City) {
                //定位到城市变化
            }
        })
        // Gives the locator 5000 ms. If nothing was reported by then, the empty fallback is
        // written, and later callbacks find handled already set.
        delay(5000)
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (!handled) {
                //如果定位失败
                handled = true
                viewModel.locationResult.value = LocationHelper.getEmptyCityList()
            }
        }
    }
}
