/*
 * A bottom-sheet dialog for the current city that shows current weather, the first weather alert
 * and up to five forecast rows. initViews writes a stored flag and logs a show event. It then runs
 * one coroutine that loads weather, alerts and the forecast list in turn on the IO dispatcher, and
 * binds each result to the views on the main thread before the next load starts. If there is no
 * current weather, the dialog dismisses itself before anything is bound. Tapping the content opens
 * the detail screen for the same city, and both tap targets close the dialog.
 */
package app.dialog

import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.FutureWeatherBinding
import com.telrenia.android.dailynews.databinding.WeatherItemBinding
import location.CityLocator
import text.holder.WeatherAlertRepository

class FutureWeatherDialog : BaseBottomDialogFragment<FutureWeatherBinding>() {

    override fun createBinding() = FutureWeatherBinding.inflate(LayoutInflater.from(context))

    override fun initListeners() {
        binding?.run {
            // Launches the detail screen with the source tag "Deeplink", then dismisses; the
            // state-loss variant avoids a crash if state is already saved.
            llContent.setDebouncedClickListener { WeatherDetailActivity.launch(requireActivity(), CityLocator.getCurrentCity(), "Deeplink"); dismissAllowingStateLoss() }
            actionClose.setDebouncedClickListener { dismissAllowingStateLoss() }
        }
    }

    override fun initViews() {
        try {
            // Stores false under "deep_link_weather"; any exception from MMKV is swallowed so the
            // dialog still shows.
            MMKV.defaultMMKV().encode("deep_link_weather", false)
        } catch (ignored: Exception) {
            ignored.toString()
        }
        Analytics.logEvent("Deeplink_WeatherPop_Show")
        lifecycleScope.launch {
            // Takes the binding once at coroutine start; if the view is already gone, nothing is
            // loaded or bound.
            val binding = binding ?: return@launch
            val weather = withContext(Dispatchers.IO) {
                WeatherAlertRepository.getWeatherInfo(CityLocator.getCurrentCity())
            }
            // Missing info or a missing weather field ends here: the dialog closes and the alert
            // and forecast loads are skipped.
            if (weather?.weather == null) {
                dismissAllowingStateLoss()
                return@launch
            }
            binding.tvLocation.text = CityLocator.getCityName()
            binding.ivCurWeather.setImageResource(weather.resId)
            binding.tvCurTemValue.text = weather.main?.tempDes
            binding.tvCurTemUnit.text = WeatherConst.getUnit()
            binding.tvCurWeather.text = weather.weather?.getMainDesc(requireContext()) ?: ""
            binding.tvWeatherRange.text = weather.main?.rangTempDes ?: ""
            // Only the first alert is shown; an empty alert list hides the whole card.
            val alert = withContext(Dispatchers.IO) {
                WeatherAlertRepository.getAlerts(CityLocator.getCurrentCity()).firstOrNull()
            }
            if (alert == null) {
                binding.cardAlert.isVisible = false
            } else {
                binding.cardAlert.isVisible = true
                binding.tvWeatherWarnning.text = alert.desc
            }
            val weatherList = withContext(Dispatchers.IO) {
                WeatherAlertRepository.getWeatherList(CityLocator.getCurrentCity())
            }
            // There are five fixed slots; for a three-item list, slots 0 to 2 are filled and slots
            // 3 and 4 are hidden. Items past index 4 are ignored.
            weatherList.getOrNull(0)?.let {
                binding.layoutWeatherItem0.root.isVisible = true
                bindWeatherItem(binding.layoutWeatherItem0, it)
            } ?: run { binding.layoutWeatherItem0.root.isVisible = false }

            weatherList.getOrNull(1)?.let {
                binding.layoutWeatherItem1.root.isVisible = true
                bindWeatherItem(binding.layoutWeatherItem1, it)
            } ?: run { binding.layoutWeatherItem1.root.isVisible = false }

            weatherList.getOrNull(2)?.let {
                binding.layoutWeatherItem2.root.isVisible = true
                bindWeatherItem(binding.layoutWeatherItem2, it)
            } ?: run { binding.layoutWeatherItem2.root.isVisible = false }

            weatherList.getOrNull(3)?.let {
                binding.layoutWeatherItem3.root.isVisible = true
                bindWeatherItem(binding.layoutWeatherItem3, it)
            } ?: run { binding.layoutWeatherItem3.root.isVisible = false }

            weatherList.getOrNull(4)?.let {
                binding.layoutWeatherItem4.root.isVisible = true
                bindWeatherItem(binding.layoutWeatherItem4, it)
            } ?: run { binding.layoutWeatherItem4.root.isVisible = false }
        }
    }

    /**
     * Fills one forecast row with the weekday string resource, weather icon and temperature text.
     */
    private fun bindWeatherItem(itemBinding: WeatherItemBinding, weatherInfo: WeatherInfo) {
        itemBinding.tvWeekDay.text = getString(weatherInfo.showWeekDayResId)
        itemBinding.ivWeather.setImageResource(weatherInfo.resId)
        itemBinding.tvTemp.text = weatherInfo.tempStr
    }

    companion object
}
