/*
 * Handles one click in one of three ways, chosen by the integer type given at construction, and
 * casts the two untyped arguments to whatever that branch expects. Type 0 logs a coupon analytics
 * event and passes the coupon to a CouponClickViewHolder callback. Type 1 passes a News to a
 * TopNewsViewHolder callback. Any other type treats the arguments as a no-network banner and a
 * ListenNewsDetailActivity. If the type and the argument types don't match, the cast throws a
 * ClassCastException when the view is clicked.
 */
package app.feed.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.api.NetworkUtils
import app.news.list.TopNewsViewHolder
import app.news.util.Analytics
import app.newslist.ListClickEvent
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.localnews.ui.home.news.ListenNewsDetailActivity

class CouponListenClickListener(
    private val item: Any,
    private val viewHolder: Any,
    private val type: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val coupon = (item as CouponModel)
                Analytics.onEventWithParam("Sum_Coupon_Recommend_Click", "Type", coupon.name)
                 (viewHolder as CouponClickViewHolder).onClickListener.invoke(
                    v,
                    coupon,
                    ListClickEvent.CLICK_COUPON
                )
            }

            // In this branch item is the holder and viewHolder is the News, the reverse of the
            // order used by type 0.
            1 -> {
                (item  as TopNewsViewHolder).onClickListener.invoke(
                    v,
                    viewHolder as News,
                    ListClickEvent.CLICK_SOURCE
                )
            }

            else -> {
                // The network is checked at click time through the banner's context: if it is up,
                // the banner is hidden and the news reloaded, otherwise the user is sent to
                // wireless settings.
                if (NetworkUtils.isNetworkAvailable((item as NoNetworkView).context)) {
                    item.visibility = View.GONE
                    (viewHolder as ListenNewsDetailActivity).reloadNews()
                } else {
                    (viewHolder as ListenNewsDetailActivity).apply {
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
