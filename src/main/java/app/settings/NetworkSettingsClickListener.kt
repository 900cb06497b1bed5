/*
 * Click handler whose Boolean view tag picks the action. True hides the no-network view and
 * reloads data through DataLoader in the lifecycle scope, and false opens the system wireless
 * settings.
 */
package app.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import kotlinx.coroutines.launch

class NetworkSettingsClickListener(
    private val noNetworkView: NoNetworkView,
    private val activity: NewsNotificationCategorySettingsActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Views using this listener must carry a Boolean tag, because the cast accepts no other
        // value.
        val flag = v.tag as Boolean
        if (flag) {
            noNetworkView.visibility = View.GONE
            activity.lifecycleScope.launch {
                DataLoader(activity).load(this)
            }
        } else {
            activity.openedSettings = true
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
            if (intent.resolveActivity(activity.packageManager) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }
}
