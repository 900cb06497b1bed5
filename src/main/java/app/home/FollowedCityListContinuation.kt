/*
 * Fetches the followed-city list on the IO dispatcher and hands it to the view model's LiveData.
 */
package app.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import city.CityRepository
import app.news.util.NewsCoroutines

suspend fun NewsViewModel.getFollowedCityListFromNet() {
    withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
        val list = CityRepository.getFollowedCities()
        // postValue is used because this runs off the main thread.
        followCityLiveData.postValue(list)
    }
}
