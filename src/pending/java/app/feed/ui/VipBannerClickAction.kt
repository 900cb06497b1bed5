/*
 * Click handler for the VIP banner that logs the same analytics event as MightInterestClickAction
 * and opens ProductionActivity with the same "MightInterest" source.
 */
package app.feed.ui

import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.vip.ProductionActivity

class VipBannerClickAction(private val holder: SourceViewHolder) : (View) -> Unit {
    override fun invoke(invoke: View) {
        Analytics.logEvent("SubscribeBanner_MightInterest_Get_Click", "From", holder.from)
        ProductionActivity.start(holder.binding.root.context, "MightInterest")
    }
}
