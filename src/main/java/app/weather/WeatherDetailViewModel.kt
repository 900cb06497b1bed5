/*
 * Loads weather for one city on the IO dispatcher and publishes current conditions, the forecast
 * list and the hourly list through LiveData that views observe; postValue is used because the work
 * runs off the main thread.
 */
package app.weather

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.home.FollowViewModel
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.weather.data.WeatherInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import text.holder.WeatherAlertRepository

class WeatherDetailViewModel : FollowViewModel() {
    val weather = MutableLiveData<WeatherInfo>()
    val forecast = MutableLiveData<List<WeatherInfo>>()
    val hourly = MutableLiveData<List<WeatherInfo>>()
    val news = MutableLiveData<News?>()

    fun requestWeather(cityId: String, city: String?, latitude: Double?, longitude: Double?) {
        // The three requests run one after another, so if one throws, the handler receives the
        // exception and the later requests never run.
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val weatherInfo =
                WeatherAlertRepository.getWeatherInfo(cityId, city, latitude, longitude)
            // A null current result or an empty forecast keeps the previous value, while the
            // hourly list is posted even when it is empty.
            if (weatherInfo != null) {
                weather.postValue(weatherInfo)
            }
            val result =
                WeatherAlertRepository.getWeatherList(cityId, city, latitude, longitude)
            if (result.isNotEmpty()) {
                forecast.postValue(result)
            }
            val hours = WeatherAlertRepository.getHourlyWeatherList(cityId, city, latitude, longitude)
            hourly.postValue(hours)
        }
    }
}
