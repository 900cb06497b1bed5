/*
 * Shows weather for the current pager page: fetches it on the IO dispatcher, then sets the
 * temperature text and icon.
 */
package app.home

import com.telrenia.android.localnews.weather.data.WeatherInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.FragmentMainLocalBinding

class WeatherShowTask(private val fragment: LocalFragment) {

    suspend fun run() {
        // Without a binding, the position defaults to 0.
        val currentPosition = (fragment.binding as? FragmentMainLocalBinding)?.pager?.currentItem ?: 0
        // These refs carry the fetch results out of the withContext block.
        val weatherInfo = Ref.ObjectRef<WeatherInfo>()
        val weatherList = Ref.ObjectRef<ArrayList<WeatherInfo>>()

        withContext(Dispatchers.IO) {
            WeatherFetchTask(currentPosition, weatherInfo, weatherList).run()
        }

        val followedWeather = ArrayList<WeatherInfo>()
        // Entries after the first are collected, and a list of one or fewer entries yields none.
        if (weatherList.element.size > 1) {
            followedWeather.addAll(weatherList.element.subList(1, weatherList.element.size))
        }

        val binding = fragment.binding as? FragmentMainLocalBinding
        // Skip the update if the user switched pages while loading
        if (binding?.pager?.currentItem == currentPosition) {
            // A null weather info leaves the views unchanged.
            weatherInfo.element?.let {
                binding?.tvTemp?.text = it.tempMelteVan
                binding?.ivWeather?.setImageResource(it.resId)
            }
        }
    }
}
