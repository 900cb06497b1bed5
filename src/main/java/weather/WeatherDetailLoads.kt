package weather

import app.weather.WeatherBackgroundCoroutine
import app.weather.WeatherWidgetCoroutine
import app.weather.alertWeather
import app.weather.checkNorWeatherWidget
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The weather screen's loads that run after its views are set up.

/** The city's alert banner, then the weather widget preview of the screen. */
suspend fun loadWeatherDetail(activity: WeatherDetailActivity) {
    activity.alertWeather()
    withContext(Dispatchers.Main) { WeatherWidgetCoroutine(activity).setWeatherWidgetInfo() }
}

/** The tip to add the weather desk widget, unless a widget is added or the tip was handled. */
suspend fun checkDeskWidget(activity: WeatherDetailActivity) {
    withContext(Dispatchers.Main) { activity.checkNorWeatherWidget() }
}

/** Draws the weather background image behind the screen; none when the weather has no image. */
fun showAlert(imageUrl: String?, activity: WeatherDetailActivity) {
    if (!imageUrl.isNullOrEmpty()) WeatherBackgroundCoroutine(imageUrl, activity)()
}
