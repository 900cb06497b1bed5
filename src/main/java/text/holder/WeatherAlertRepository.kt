package text.holder

import api.UserApiHolder
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.weather.data.WeatherAlert
import com.telrenia.android.localnews.weather.data.WeatherBackgroundRsp
import com.telrenia.android.localnews.weather.data.WeatherDetailRsp
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.telrenia.android.localnews.weather.req.WeatherReq
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import location.CityLocator

/**
 * The weather of a city from /api/weather/v2/detail (now, by hour, by day), its alerts from
 * /api/weather/alerts and the background images from /api/weather/bgImgList. A city's weather is
 * kept for ten minutes; when a request fails, the last weather of that city is served instead.
 */
class WeatherAlertRepository {
    companion object {
        private const val FRESH_MILLIS = 10 * 60_000L

        private class Cached<T>(val time: Long, val value: T)

        private val details = ConcurrentHashMap<String, Cached<WeatherDetailRsp>>()
        private val alerts = ConcurrentHashMap<String, Cached<List<WeatherAlert>>>()
        private var backgrounds: List<WeatherBackgroundRsp.WeatherBackground>? = null

        private fun key(cityId: String?, cityName: String?, lat: Double?, lng: Double?): String =
            if (!cityId.isNullOrEmpty()) cityId else "$cityName@$lat,$lng"

        private suspend fun detail(cityId: String?, cityName: String?, lat: Double?, lng: Double?): WeatherDetailRsp? {
            val key = key(cityId, cityName, lat, lng)
            val cached = details[key]
            if (cached != null && System.currentTimeMillis() - cached.time < FRESH_MILLIS) return cached.value
            val data = UserApiHolder.request { fetchWeatherDetail(WeatherReq(cityId, cityName, lat, lng)) }.data?.data
                ?: return cached?.value
            details[key] = Cached(System.currentTimeMillis(), data)
            return data
        }

        private suspend fun detail(city: City?): WeatherDetailRsp? =
            city?.let { detail(it.serviceCityId, it.cityNameAscii, it.lat, it.lng) }

        /** The weather now. */
        suspend fun getWeatherInfo(cityId: String?, cityName: String?, lat: Double?, lng: Double?): WeatherInfo? =
            detail(cityId, cityName, lat, lng)?.current

        /** The weather now; from names where the request comes from (analytics only). */
        suspend fun getWeatherInfo(city: City?, from: String = ""): WeatherInfo? = detail(city)?.current

        /** The weather kept from an earlier request, without asking the server. */
        fun queryCacheWeather(city: City?): WeatherInfo? =
            city?.let { details[key(it.serviceCityId, it.cityNameAscii, it.lat, it.lng)]?.value?.current }

        /** The days to come, today first. */
        suspend fun getWeatherList(cityId: String?, cityName: String?, lat: Double?, lng: Double?): List<WeatherInfo> =
            detail(cityId, cityName, lat, lng)?.daily.orEmpty()

        suspend fun getWeatherList(city: City?): List<WeatherInfo> = detail(city)?.daily.orEmpty()

        /** The hours to come, this hour first. */
        suspend fun getHourlyWeatherList(cityId: String?, cityName: String?, lat: Double?, lng: Double?): List<WeatherInfo> =
            detail(cityId, cityName, lat, lng)?.hourly.orEmpty()

        suspend fun getHourlyWeatherList(city: City?): List<WeatherInfo> = detail(city)?.hourly.orEmpty()

        /** The alerts of the city, at most maxAge old (the last ones kept when the request fails). */
        suspend fun getAlerts(city: City?, from: String = "", maxAge: Long = FRESH_MILLIS): List<WeatherAlert> {
            city ?: return emptyList()
            val key = key(city.serviceCityId, city.cityNameAscii, city.lat, city.lng)
            val cached = alerts[key]
            if (cached != null && System.currentTimeMillis() - cached.time < maxAge) return cached.value
            val list = UserApiHolder.request {
                fetchWeatherAlerts(WeatherReq(city.serviceCityId, city.cityNameAscii, city.lat, city.lng))
            }.data?.data?.list ?: return cached?.value.orEmpty()
            alerts[key] = Cached(System.currentTimeMillis(), list)
            return list
        }

        /** The first alert of the located city, its list at most maxAge old. */
        suspend fun loadWeatherAlert(maxAge: Long): WeatherAlert? =
            getAlerts(CityLocator.getCurrentCity(), "", maxAge).firstOrNull()

        /** Today as yyyyMMdd, which tells one day's alerts from the next. */
        fun getDayKey(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

        /** The background image for a weather description, by day or by night; null when there is none. */
        suspend fun getWeatherBackgroundUrl(description: String, night: Boolean): String? {
            val list = backgrounds ?: UserApiHolder.request { fetchWeatherBackgrounds() }.data?.data?.list
                ?.also { backgrounds = it }
            val item = list?.firstOrNull { it.weather.equals(description, ignoreCase = true) } ?: return null
            return if (night) item.nightUrl else item.dayUrl
        }
    }
}
