/*
 * Applies a weather unit change. It shows the new unit text, refreshes unit-dependent data on the
 * IO scope, requests the current city's weather again and posts a sticky refresh event for other
 * listeners.
 */
package com.telrenia.android.localnews.ui.home.weather

import com.telrenia.android.localnews.core.eventbus.RefreshWeatherUnitEvent
import com.telrenia.android.localnews.weather.data.WeatherConst
import app.weather.WeatherUnitRefreshCoroutine
import kotlinx.coroutines.launch
import app.news.util.AppScopes
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder

class WeatherUnitChangeAction(private val weatherActivity: WeatherDetailActivity) : (Int) -> Unit {
    override fun invoke(value: Int) {
        weatherActivity.binding.unitText.text = WeatherConst.unit
        AppScopes.ioScope.launch { WeatherUnitRefreshCoroutine().refreshWhenUnitChange() }
        // No weather is requested when no city is set.
        weatherActivity.cityId?.let {
            weatherActivity.weatherViewModel.requestWeather(it, weatherActivity.cityNameAscii, weatherActivity.lat, weatherActivity.lng)
        }
        val event = RefreshWeatherUnitEvent()
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, RefreshWeatherUnitEvent::class.java.name, event)
    }
}
