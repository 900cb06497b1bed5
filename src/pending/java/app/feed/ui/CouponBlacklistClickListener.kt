/*
 * Handles clicks for coupon items and for a no-network banner on a blacklist screen, choosing the
 * action by type. Type 0 logs Sum_Coupon_Click with the coupon name and passes the coupon to a
 * CouponItemViewHolder callback. Any other type either reloads BlackListActivity or sends the user
 * to wireless settings. A type that doesn't match its argument types throws ClassCastException
 * when the view is clicked.
 */
package app.feed.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.news.util.Analytics
import app.newslist.ListClickEvent
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.localnews.ui.settings.BlackListActivity

class CouponBlacklistClickListener(
    private val item: Any,
    private val viewHolder: Any,
    private val type: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val coupon = (item as CouponModel)
                Analytics.onEventWithParam(
                    "Sum_Coupon_Click",
                    "Type", coupon.name
                )
                (viewHolder as CouponItemViewHolder).onClickListener.invoke(
                    v,
                    coupon,
                    ListClickEvent.CLICK_COUPON
                )
            }

            else -> {
                // The network is not checked here: the clicked view's tag must already hold a
                // Boolean, where true means hide the banner and reload. A missing or non-Boolean
                // tag throws.
                if (v.tag as Boolean) {
                    (item as NoNetworkView).visibility = View.GONE
                    (viewHolder as BlackListActivity).loadData()

                } else {
                    (viewHolder as BlackListActivity).apply {
                        // The flag is set even when no settings screen resolves and nothing is
                        // started.
                        openedWirelessSettings = true
                        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                        // resolveActivity returns null when no app handles the action, and the
                        // check keeps startActivity from throwing ActivityNotFoundException.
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
