/*
 * Handles a click on the detail screen's VIP entry only while the activity is neither finishing
 * nor destroyed. VIP users are sent to ProductionActivity and others see AdBlockDialog, both with
 * the "NewsDetail" source.
 */
package newsdetail

import android.view.View
import app.dialog.AdBlockDialog
import api.UserSession
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.ui.vip.ProductionActivity

class VipClickHandler(
    private val activity: NewsDetailActivity
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (UserSession.isVip()) {
                ProductionActivity.start(activity, "NewsDetail");
            } else {
                //show dialog
                AdBlockDialog.showDialog(
                    activity.supportFragmentManager,
                    "NewsDetail"
                )
            }
        }
    }
}
