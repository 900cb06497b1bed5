/*
 * Suspending wrapper that asks AppStartManager to refresh weather, passing true.
 */
package app.weather

import app.meltevan.AppStartManager

class WeatherUnitRefreshCoroutine {
    suspend fun refreshWhenUnitChange() {
        AppStartManager.refreshWeather(true)
    }
}
