/*
 * Loads weather info and a weather list for one pager position into the given refs, where position
 * 0 or below means the current city.
 */
package app.home

import com.telrenia.android.localnews.weather.data.WeatherInfo
import kotlin.jvm.internal.Ref
import location.CityLocator
import text.holder.WeatherAlertRepository

class WeatherFetchTask(
    private val index: Int,
    private val weatherRef: Ref.ObjectRef<WeatherInfo>,
    private val listRef: Ref.ObjectRef<ArrayList<WeatherInfo>>
) {

    suspend fun run() {
        if (index <= 0) {
            val city = CityLocator.getCurrentCity()
            weatherRef.element = WeatherAlertRepository.getWeatherInfo(city)
            // The list is copied into a new ArrayList.
            listRef.element = ArrayList(WeatherAlertRepository.getWeatherList(city))
        } else {
            // Positions from 1 map to followedCities shifted by one, so position 2 reads
            // followedCities[1].
            val data = LocalFragment.followedCities[index - 1]
            weatherRef.element = WeatherAlertRepository.getWeatherInfo(data.id, null, null, null)
            listRef.element = ArrayList(WeatherAlertRepository.getWeatherList(data.id, null, null, null))
        }
    }
}
