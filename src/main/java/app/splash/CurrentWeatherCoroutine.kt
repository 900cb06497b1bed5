/*
 * Looks up the weather for the current city and posts it to the view model's weatherInfo.
 */
package app.splash

import location.CityLocator
import text.holder.WeatherAlertRepository

suspend fun currentWeatherCoroutine(viewModel: SplashViewModel) {
    viewModel.weatherInfo.postValue(
            WeatherAlertRepository.getWeatherInfo(CityLocator.getCurrentCity())
    )
}
