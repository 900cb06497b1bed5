package callback

import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

/**
 * Back from the system's notification settings (kind 9: the weather screen): the banner that asks
 * to allow notifications shows only while they are still off.
 */
class NotificationResultCallback(private val target: Any?, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as? WeatherDetailActivity ?: return
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val visibility = if (manager.areNotificationsEnabled()) View.GONE else View.VISIBLE
        activity.binding.noticeLayout.root.visibility = visibility
        activity.binding.noticeLine.visibility = visibility
    }
}
