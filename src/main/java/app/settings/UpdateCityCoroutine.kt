/*
 * Switches the app language to cityCode before sending the city update, so the prior language is
 * captured first and restored when the request errors or the server rejects the response code. The
 * outcome reaches the view model as true or false via postValue.
 */
package app.settings

import api.UserApiHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.req.UpdateCityReq
import language.LanguageHelper
import location.LocationHelper

suspend fun updateCityCoroutine(cityCode: String, cityName: String, viewModel: CountrySelectViewModel) {
    val savedValue = LanguageHelper.getUserLanguage()
    val context = NewsApplication.INSTANCE
    LanguageHelper.changeLanguage(context, cityCode)
    val capitalCity = LocationHelper.getCapitalCity(cityName)
    val userResult = UserApiHolder.request {
        val lat = capitalCity.lat.toString()
        val lng = capitalCity.lng.toString()
        // Every field except the first is taken from the capital city that cityName resolves to,
        // with latitude and longitude sent as strings.
        val updateCityReq = UpdateCityReq(cityName, capitalCity.cityNameAscii, capitalCity.cityName, lat, lng, capitalCity.serviceCityId)
        updateCity(updateCityReq)
    }
    // A request error restores the saved language and posts false.
    if (userResult.error != null) {
        LanguageHelper.changeLanguage(context, savedValue)
        viewModel.updateResult.postValue(false)
    }
    if (userResult.error == null) {
        val body = userResult.data
        // With no error but a null body neither branch posts, so observers get no result and the
        // switched language stays in place.
        if (body != null) {
            if (body.isCodeOk()) {
                viewModel.updateResult.postValue(true)
            } else {
                // The server rejected the change, so the previous value is restored.
                val context = NewsApplication.INSTANCE
                LanguageHelper.changeLanguage(context, savedValue)
                viewModel.updateResult.postValue(false)
            }
        }
    }
}
