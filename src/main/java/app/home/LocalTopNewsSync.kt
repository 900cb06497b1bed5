/*
 * Requests local top news for a city name, and also sends the service city id when one is set.
 */
package app.home

import android.text.TextUtils
import api.NewsApi
import location.CityLocator
import java.util.HashMap

suspend fun getLocalTopNewsSync(newsApi: NewsApi, cityName: String) = newsApi.fetchLocalTopNews(HashMap<String, Any>().apply {
    val cityId = CityLocator.getServiceCityId()
    if (!TextUtils.isEmpty(cityId)) {
        put("city_id", cityId)
    }
    put("city", cityName)
})
