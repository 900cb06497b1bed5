/*
 * Fills the weather widget on the detail screen. It shows the city name, loads current weather for
 * the activity's city on the IO dispatcher, then shows either a no-data panel or the icon,
 * temperatures and description, and finally binds seven hourly slots. It reads cityId,
 * cityNameAscii, lat and lng from the host activity, so these must be set before
 * setWeatherWidgetInfo runs. It must be called from the main thread, because it touches views both
 * before and after the IO switch.
 */
package app.weather

import android.view.View
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import app.api.NetworkUtils
import app.meltevan.AppStartManager
import display.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import text.holder.WeatherAlertRepository

class WeatherWidgetCoroutine(private val hostActivity: WeatherDetailActivity) {
    suspend fun setWeatherWidgetInfo() {
        hostActivity.run {
            binding.includeWeather.weatherContent.let { widget ->
                widget.tvCity.text = cityName

                val info = withContext(Dispatchers.IO) {
                    // Without a city id nothing is fetched, and the null result takes the no-data
                    // path below.
                    val idToUse = cityId ?: return@withContext null

                    WeatherAlertRepository.getWeatherInfo(idToUse, cityNameAscii, lat, lng)
                }
                if (info == null) {
                    widget.rlContent.visibility = View.GONE
                    widget.llNoData.visibility = View.VISIBLE
                    // The no-data message separates an offline device from a connected one that
                    // got no data.
                    if (NetworkUtils.isNetworkConnected(hostActivity)) {
                        widget.ivNoData.setImageResource(R.drawable.ic_newspaper)
                        widget.tvNoData.setText(R.string.App_NoData)
                    } else {
                        widget.ivNoData.setImageResource(R.drawable.ic_no_network)
                        widget.tvNoData.setText(R.string.App_Comment_Failed_Network)
                    }
                    // This returns from setWeatherWidgetInfo itself, since run and let are inline,
                    // so the hourly slots are not bound.
                    return
                }

                widget.rlContent.visibility = View.VISIBLE
                widget.llNoData.visibility = View.GONE
                val weatherIconResId = info.getBigResId()
                // The icon is decoded at 104 by 105 dp, converted to pixels.
                val bitmap = AppStartManager.decodeBitmap(hostActivity, weatherIconResId, DensityUtils.dpToPx(104f), DensityUtils.dpToPx(105f))
                widget.ivWeather.setImageBitmap(bitmap)

                val weatherMain = info.main
                // The temperature texts are set only when main data exists; otherwise the views
                // keep their previous text.
                if (weatherMain != null) {
                    widget.tvTemp.text = weatherMain.getTempDes()
                    widget.tvUnit.text = WeatherConst.getUnit()
                    widget.tvTempRange.text = weatherMain.getRangTempDesOneUnit()
                }

                // A missing weather entry or description shows an empty string.
                widget.tvDesc.text = info.getWeather()?.getMainDesc(hostActivity) ?: ""
                val weather24 = run {
                    // Without a city id the hourly slots are bound from an empty list, so every
                    // slot gets null.
                    val idToUse = cityId ?: return@run emptyList<WeatherInfo>()
                    WeatherAlertRepository.getHourlyWeatherList(idToUse, cityNameAscii, lat, lng) as ArrayList<WeatherInfo>
                }
                // Seven slots are always bound, and when the list is shorter the extra slots get
                // null. For example, with 5 hourly entries, indices 5 and 6 receive null.
                for (index in 0 until 7) run {
                    val weatherItem = if (index < weather24.size) weather24[index] else null
                    // Each index maps to its own fixed views, llWeatherN, tvTimeN, ivWeatherIconN
                    // and tvTemN, where N is the index plus one.
                    when (index) {
                        0 -> {
                            val vgHour1 = widget.llWeather1
                            val tvTime1 = widget.tvTime1
                            val ivHour1 = widget.ivWeatherIcon1
                            val tvHour1 = widget.tvTem1
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour1, tvTime1, ivHour1, tvHour1)
                        }
                        1 -> {
                            val vgHour2 = widget.llWeather2
                            val tvTime2 = widget.tvTime2
                            val ivHour2 = widget.ivWeatherIcon2
                            val tvHour2 = widget.tvTem2
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour2, tvTime2, ivHour2, tvHour2)
                        }
                        2 -> {
                            val vgHour3 = widget.llWeather3
                            val tvTime3 = widget.tvTime3
                            val ivHour3 = widget.ivWeatherIcon3
                            val tvHour3 = widget.tvTem3
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour3, tvTime3, ivHour3, tvHour3)
                        }
                        3 -> {
                            val vgHour4 = widget.llWeather4
                            val tvTime4 = widget.tvTime4
                            val ivHour4 = widget.ivWeatherIcon4
                            val tvHour4 = widget.tvTem4
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour4, tvTime4, ivHour4, tvHour4)
                        }
                        4 -> {
                            val vgHour5 = widget.llWeather5
                            val tvTime5 = widget.tvTime5
                            val ivHour5 = widget.ivWeatherIcon5
                            val tvHour5 = widget.tvTem5
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour5, tvTime5, ivHour5, tvHour5)
                        }
                        5 -> {
                            val vgHour6 = widget.llWeather6
                            val tvTime6 = widget.tvTime6
                            val ivHour6 = widget.ivWeatherIcon6
                            val tvHour6 = widget.tvTem6
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour6, tvTime6, ivHour6, tvHour6)
                        }
                        6 -> {
                            val vgHour7 = widget.llWeather7
                            val tvTime7 = widget.tvTime7
                            val ivHour7 = widget.ivWeatherIcon7
                            val tvHour7 = widget.tvTem7
                            WeatherDetailActivity.bindHourItem(hostActivity, index, weatherItem, vgHour7, tvTime7, ivHour7, tvHour7)
                        }
                    }
                }
            }
        }
    }
}
