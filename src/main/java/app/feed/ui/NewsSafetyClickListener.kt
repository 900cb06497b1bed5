/*
 * Handles clicks for a safety report screen in one of two ways, chosen by type. Type 0 passes a
 * News to a NewsItemViewHolder callback as CLICK_NEW. Any other type treats first as a no-network
 * banner and second as a SafetyReportActivity. It then reloads the data when the network is
 * available, or opens the wireless settings screen otherwise.
 */
package app.feed.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.api.NetworkUtils
import app.ui.common.NoNetworkView
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.maps.SafetyReportActivity

class NewsSafetyClickListener(
    private val first: Any,
    private val second: Any,
    private val type: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                (first as NewsItemViewHolder).onClickListener.invoke(
                    v, second as News, ListClickEvent.CLICK_NEW
                )
            }

            else -> {
                // The network is checked at click time through the banner's context, so tapping
                // retry does nothing but open settings until the network is back.
                if (NetworkUtils.isNetworkAvailable((first as NoNetworkView).context)) {
                    first.visibility = View.GONE
                    (second as SafetyReportActivity).loadData()

                } else {
                    (second as SafetyReportActivity).apply {
                        // The flag is set even when no activity resolves the settings intent.
                        openedWirelessSettings = true
                        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                        // The null check keeps startActivity from throwing
                        // ActivityNotFoundException on devices with no settings handler.
                        if (intent.resolveActivity(packageManager) != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }

                    }
                }
            }
        }
    }

}
