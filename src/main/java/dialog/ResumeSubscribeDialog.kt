/*
 * A plain DialogFragment built in code, holding an explanation text and a restore button. A tap
 * queries the store's subscription purchases on the IO dispatcher through
 * BillingClientWrapper.restorePurchases. Its callback switches back to the lifecycle scope,
 * refreshes the user's rights when the restore succeeded, shows a toast for the outcome and
 * dismisses the dialog.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import api.UserSession
import app.news.util.showToastRes
import app.pay.billing.BillingClientWrapper
import app.pay.billing.restorePurchases
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Restores a subscription bought on Google Play: the store's subscriptions go to the backend,
 * which grants them again; a toast tells the outcome and the dialog closes.
 */
class ResumeSubscribeDialog : DialogFragment() {
    fun show(manager: FragmentManager) {
        // Showing is skipped once the manager has saved its state, where a show would throw, and
        // when this instance is already added, so repeated calls never stack it.
        if (!manager.isStateSaved && !isAdded) show(manager, "ResumeSubscribeDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val restore = Button(context).apply { setText(R.string.App_Subscribe_Restore) }
        restore.setOnClickListener {
            // The button stays disabled for the rest of the dialog's life, so a second tap cannot
            // start another restore while one is running.
            restore.isEnabled = false
            lifecycleScope.launch(Dispatchers.IO) {
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                BillingClientWrapper.restorePurchases(params) { success ->
                    lifecycleScope.launch {
                        if (success) {
                            // The user's rights are refreshed before the success toast, so the app
                            // already reflects the restored subscription when the toast appears.
                            withContext(Dispatchers.IO) { UserSession.refreshUserPower() }
                            showToastRes(R.string.App_Subscribe_Success)
                        } else {
                            showToastRes(R.string.App_Subscribe_Recover_Fail)
                        }
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.App_Subscribe_GoogleSubscription) })
            addView(restore)
        }
    }
}
