/*
 * Ends the purchase page's restore once billing reports its result: the loading dialog is
 * dismissed if it is still showing, then success refreshes the user's power before the success
 * toast, and failure shows the recover-failed toast.
 */
package subscribe

import androidx.lifecycle.lifecycleScope
import api.UserSession
import app.news.util.showToastRes
import app.pay.billing.BillingClientWrapper
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The end of the purchase page's restore: the loading dialog closes and a toast tells the outcome. */
class ActivityController(private val fragment: SubscribeProductFragment) : BillingClientWrapper.ResultCallback {
    override fun onResult(success: Boolean) {
        // Launched in the fragment's lifecycle scope, so this UI work does not run once the
        // fragment is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            if (fragment.restoreHelper.isDialogShowing()) fragment.restoreHelper.dismissAllowingStateLoss()
            if (success) {
                UserSession.refreshUserPower()
                showToastRes(R.string.App_Subscribe_Success)
            } else {
                showToastRes(R.string.App_Subscribe_Recover_Fail)
            }
        }
    }
}
