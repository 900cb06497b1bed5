/*
 * Reads country and province lists on the IO dispatcher, then posts both together as one Pair;
 * postValue is used because this block runs off the main thread.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import city.CityRepository

suspend fun requestLocalFollowCityCoroutine(viewModel: LocalFollowCityViewModel) {
    withContext(Dispatchers.IO) {
        val countryList = CityRepository.getCountryList()
        val provinceList = CityRepository.getProvinceList()

        viewModel.followCityListLiveData.postValue(Pair(countryList, provinceList))
    }
}
