package callback

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.weather.alertWeather
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The city picked in CitySearchActivity for the screen that asked (kind 4: the weather screen):
 * the weather screen shows that city and loads its weather, alert and weather news. No city, no change.
 */
class CityResultCallback(private val target: Any?, private val kind: Int) : ActivityResultCallback<City?> {
    override fun onActivityResult(result: City?) {
        val city = result ?: return
        val activity = target as? WeatherDetailActivity ?: return
        activity.cityId = city.serviceCityId
        activity.cityName = city.cityName
        activity.cityNameAscii = city.cityNameAscii
        activity.lat = city.lat
        activity.lng = city.lng
        activity.binding.tvLocation.text = city.cityName
        activity.weatherViewModel.requestWeather(city.serviceCityId, city.cityNameAscii, city.lat, city.lng)
        activity.newsViewModel.loadWeatherNews(News().apply { type = "weather" }, city.serviceCityId)
        activity.lifecycleScope.launch(Dispatchers.IO) { activity.alertWeather() }
    }
}
