/*
 * Close callback that ignores its Boolean argument, clears the presenter's mClip and notifies the
 * dialog queue.
 */
package app.weather

import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

internal class WeatherDetailCloseAction(private val activity: WeatherDetailActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        activity.adPresenter?.mClip = false
        activity.dialogQueueManager?.onCurrentDismissed()
    }
}
