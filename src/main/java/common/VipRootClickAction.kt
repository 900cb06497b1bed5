package common

import android.content.Context
import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import com.telrenia.android.localnews.widget.VipGuideView

/**
 * A tap on the VIP banner: reports "<from>_Click" (with the placement as Location when the
 * screen set one) and opens the subscription page for that source. Waits here until
 * ProductionActivity compiles.
 */
class VipRootClickAction(private val context: Context, private val view: VipGuideView) : (View) -> Unit {
    override fun invoke(v: View) {
        if (view.positionId.isEmpty()) {
            Analytics.logEvent(view.openProductFrom + "_Click")
        } else {
            Analytics.logEvent(view.openProductFrom + "_Click", "Location", view.positionId)
        }
        ProductionActivity.start(context, view.openProductFrom)
    }
}
