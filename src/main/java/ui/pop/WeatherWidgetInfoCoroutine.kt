/*
 * Fills the weather widget inside AddWeatherMelteVanTipPop for the popup's city and coordinates.
 * The weather fetch runs on the IO dispatcher. Every view update happens after it on the caller's
 * dispatcher, so run belongs in a main-thread coroutine. A null result switches the widget to a
 * no-data or no-network state and stops. Otherwise current conditions are shown, then seven hourly
 * slots are passed to the popup's bindWeatherInfo.
 */
package ui.pop

import android.view.View
import app.api.NetworkUtils
import app.meltevan.AppStartManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import app.news.util.dipToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.IncludedLayoutBinding
import text.holder.WeatherAlertRepository

internal class WeatherWidgetInfoCoroutine(private val pop: AddWeatherMelteVanTipPop) {
    suspend fun run() {
        val popup = pop
        val widgetBinding: IncludedLayoutBinding = popup.binding.weatherWidget

        // The city name is set before the fetch, so it shows even when no data arrives. It is the
        // weather screen's own name of the city; popup.cityName is the ASCII request name.
        widgetBinding.tvCity.text = (popup.activity as? WeatherDetailActivity)?.cityName ?: popup.cityName

        // Runs off the main thread, so the caller only suspends and is not blocked.
        val allWeatherData = withContext(Dispatchers.IO) { WeatherAlertRepository.getWeatherInfo(popup.cityId, popup.cityName, popup.latitude, popup.longitude) }
        if (allWeatherData == null) {
            // With no data, the whole widget is hidden and the popup's default image clDefImg
            // shows instead. The no-data views inside the widget are still set up.
            widgetBinding.root.visibility = View.GONE
            popup.binding.clDefImg.visibility = View.VISIBLE
            widgetBinding.rlContent.visibility = View.GONE
            widgetBinding.llNoData.visibility = View.VISIBLE
            // The message depends on connectivity: with a network it says there is no data,
            // without one it shows the network-failure text and icon.
            if (NetworkUtils.isNetworkAvailable(popup.activity)) {
                widgetBinding.ivNoData.setImageResource(R.drawable.ic_newspaper)
                widgetBinding.tvNoData.setText(R.string.App_NoData)
            } else {
                widgetBinding.ivNoData.setImageResource(R.drawable.ic_no_network)
                widgetBinding.tvNoData.setText(R.string.App_Comment_Failed_Network)
            }
            return
        }
        // These four visibilities are the exact reverse of the no-data branch, so a widget reused
        // after a failure shows correctly.
        widgetBinding.root.visibility = View.VISIBLE
        popup.binding.clDefImg.visibility = View.GONE
        widgetBinding.rlContent.visibility = View.VISIBLE
        widgetBinding.llNoData.visibility = View.GONE
        // The icon is decoded at 104 by 105 dp, converted to pixels for this screen.
        val weatherIconBitmap = AppStartManager.decodeBitmap(popup.activity, allWeatherData.bigResId, 104f.dipToPx().toInt(), 105f.dipToPx().toInt())
        widgetBinding.ivWeather.setImageBitmap(weatherIconBitmap)
        // When main is null, the temperature, unit and range views keep their previous text.
        allWeatherData.main?.also { main ->
            widgetBinding.tvTemp.text = main.tempDes
            widgetBinding.tvUnit.text = WeatherConst.getUnit()
            widgetBinding.tvTempRange.text = main.rangTempDesOneUnit
        }
        widgetBinding.tvDesc.text = allWeatherData.weather?.getMainDesc(popup.activity) ?: ""

        // Unlike the first fetch, this call runs on the caller's dispatcher.
        val hourlyWeatherList = WeatherAlertRepository.getHourlyWeatherList(popup.cityId, popup.cityName, popup.latitude, popup.longitude) as ArrayList<WeatherInfo>
        val hourlyItemCount = hourlyWeatherList.size
        // There are always seven slots, whatever the list length. With four entries, slots 0 to 3
        // get items and slots 4 to 6 get null.
        for (i in 0..6) {
            val dailyWeatherInfo = if (i < hourlyItemCount) hourlyWeatherList[i] else null
            when (i) {
                0 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather1, widgetBinding.tvTime1, widgetBinding.ivWeatherIcon1, widgetBinding.tvTem1)
                1 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather2, widgetBinding.tvTime2, widgetBinding.ivWeatherIcon2, widgetBinding.tvTem2)
                2 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather3, widgetBinding.tvTime3, widgetBinding.ivWeatherIcon3, widgetBinding.tvTem3)
                3 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather4, widgetBinding.tvTime4, widgetBinding.ivWeatherIcon4, widgetBinding.tvTem4)
                4 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather5, widgetBinding.tvTime5, widgetBinding.ivWeatherIcon5, widgetBinding.tvTem5)
                5 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather6, widgetBinding.tvTime6, widgetBinding.ivWeatherIcon6, widgetBinding.tvTem6)
                6 -> popup.bindWeatherInfo(i, dailyWeatherInfo, widgetBinding.llWeather7, widgetBinding.tvTime7, widgetBinding.ivWeatherIcon7, widgetBinding.tvTem7)
            }
        }
    }
}
