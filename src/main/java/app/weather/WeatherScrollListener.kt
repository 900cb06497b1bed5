/*
 * On each scroll it calls updateAdVisibility, but only while part of the ad container is visible.
 * Errors are printed and not rethrown.
 */
package app.weather

import android.graphics.Rect
import android.view.View
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

internal class WeatherScrollListener(private val activity: WeatherDetailActivity) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        runCatching {
            val adRect = Rect()
            // getLocalVisibleRect returns true even when only part of the view is visible.
            if (activity.binding.adContainer.getLocalVisibleRect(adRect)) {
                activity.updateAdVisibility()
            }
        }.onFailure { it.printStackTrace() }
    }
}
