/*
 * Hides the weather alert banner unless the activity's city is the service city, then shows the
 * first alert for the current city as scrolling text. Every view change runs on the main
 * dispatcher; the alert lookup runs in the caller's context.
 */
package app.weather

import android.view.View
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import location.CityLocator
import text.holder.WeatherAlertRepository

internal suspend fun WeatherDetailActivity.alertWeather() {
    if (cityId != CityLocator.getServiceCityId()) {
        withContext(Dispatchers.Main) {
            binding.weatherAlert.visibility = View.GONE
        }
        return
    }
    // Hidden before the lookup so an earlier alert is not left on screen while the new result
    // loads.
    withContext(Dispatchers.Main) { binding.weatherAlert.visibility = View.GONE }
    val alert = WeatherAlertRepository.getAlerts(CityLocator.getCurrentCity()).firstOrNull()
    withContext(Dispatchers.Main) {
        if (alert == null) {
            binding.weatherAlert.visibility = View.GONE
        } else {
            binding.weatherAlert.visibility = View.VISIBLE
            binding.weatherAlertText.text = alert.desc
            // Sets the selected state, which a marquee-ellipsized TextView needs before its text
            // scrolls.
            binding.weatherAlertText.isSelected = true
        }
    }
}
