/*
 * Shows or hides the "add weather widget" tip on the weather detail screen. The tip shows only
 * when the tip is not suppressed, no widget is added, and the persisted "has acted" flag is false.
 * Both tip buttons hide the tip and store that flag under the same key, so the tip stays hidden on
 * later visits. "Add" logs an event, requests a LongWeatherMelteVan widget and sets
 * widgetTipShown. "More" passes the dismissal to AppStartManager. While the tip is visible, a
 * lifecycle-scoped coroutine fills in the widget preview data.
 */
package app.weather

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.meltevan.AppStartManager
import app.meltevan.AppStartManager.MelteVanSource
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import com.telrenia.android.localnews.meltevan.LongWeatherMelteVan
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

internal fun WeatherDetailActivity.checkNorWeatherWidget() {
    if (!AppStartManager.isWidgetTipSuppressed && !AppStartManager.isWidgetAdded()) {
        // If MMKV throws, the flag reads as false, so the tip is shown.
        val hasDo = try {
            MMKV.defaultMMKV().decodeBool("key_has_do_action_weather_widget_tip", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!hasDo) {
            Analytics.trackEvent("WidgetList_Show", "From", "Weather")
            binding.layoutWidgetTip.root.visibility = View.VISIBLE
            binding.widgetBottomLine.visibility = View.VISIBLE
            binding.layoutWidgetTip.tvAdd.setDebouncedClickListener {
                binding.layoutWidgetTip.root.visibility = View.GONE
                binding.widgetBottomLine.visibility = View.GONE
                try {
                    MMKV.defaultMMKV().encode("key_has_do_action_weather_widget_tip", true)
                } catch (e: Exception) {
                    e.toString()
                }
                Analytics.trackEvent("WidgetList_Add_Click", "From", "Weather")
                AppStartManager.addWidget(this, LongWeatherMelteVan::class.java, MelteVanSource.Weather)
                widgetTipShown = true
            }
            binding.layoutWidgetTip.tvMore.setDebouncedClickListener {
                binding.layoutWidgetTip.root.visibility = View.GONE
                binding.widgetBottomLine.visibility = View.GONE
                try {
                    MMKV.defaultMMKV().encode("key_has_do_action_weather_widget_tip", true)
                } catch (e: Exception) {
                    e.toString()
                }
                AppStartManager.dismissWidgetTip(this, MelteVanSource.Weather)
            }
            // lifecycleScope cancels this coroutine when the activity is destroyed.
            lifecycleScope.launch { WeatherWidgetCoroutine(this@checkNorWeatherWidget).setWeatherWidgetInfo() }
            // The early return keeps the hide statements below from undoing the visible tip.
            return
        }
        binding.layoutWidgetTip.root.visibility = View.GONE
        binding.widgetBottomLine.visibility = View.GONE
    } else {
        binding.layoutWidgetTip.root.visibility = View.GONE
        binding.widgetBottomLine.visibility = View.GONE
    }
}
