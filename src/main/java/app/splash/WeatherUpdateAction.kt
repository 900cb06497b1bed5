/*
 * Callback that refreshes the splash weather text. When weather info is given, it also fills the
 * temperature, unit and icon views.
 */
package app.splash

import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo

class WeatherUpdateAction(private val activity: BaseSplashActivity) : Function1<WeatherInfo?, kotlin.Unit> {
    override fun invoke(weatherInfo: WeatherInfo?) {
        activity.updateWeatherText()
        weatherInfo?.let { info ->
            info.main?.let {
                // When binding is null, the views are left as they were.
                activity.binding?.tvTemp?.text = it.tempDes
                activity.binding?.tvTempUnit?.text = WeatherConst.unit
            }
            activity.binding?.icon?.setImageResource(info.resId)
        }
    }
}
