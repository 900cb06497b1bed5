/*
 * Picks a weather background picture for an image view from the weather description and night
 * flag, loading a remote URL through Glide or falling back to a bundled drawable.
 */
package app.feed.ui

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide as ImageLoader
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.weather.data.WeatherInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import text.holder.WeatherAlertRepository

class WeatherIconCoroutine(
    private val weatherInfo: WeatherInfo,
    private val imageView: AppCompatImageView
) {
    suspend fun load() {
        // Without a description the view is left untouched.
        val desc = weatherInfo.weather?.description ?: return
        val isNight = weatherInfo.isNightBackgroundFromNet()
        val bg = WeatherAlertRepository.getWeatherBackgroundUrl(desc, isNight)

        // The view update runs on the main thread in a new MainScope, and load returns without
        // waiting for it.
        MainScope().launch {
            if (!bg.isNullOrEmpty()) {
                ImageLoader.with(imageView)
                    .load(bg)
                    .placeholder(R.drawable.bg_realistic_weather_1)
                    .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.bg_realistic_weather_1)
            }
        }
    }
}
