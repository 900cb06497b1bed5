package listener

import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import api.UserSession
import com.android.billingclient.api.Purchase
import com.telrenia.android.localnews.ui.vip.VipActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import query.PurchaseQuery

/**
 * The subscriptions the store holds when the page opens: each bought one goes to the backend
 * (/api/pay/recoveryOrder), which alone decides whether it grants; then the user's power is read
 * again. No purchase, no call.
 */
class VipPurchaseCallback(private val activity: VipActivity) : PurchaseQuery.Listener {
    override fun onPurchases(purchases: List<Purchase>) {
        val bought = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (bought.isEmpty()) return
        activity.lifecycleScope.launch(Dispatchers.IO) {
            for (purchase in bought) {
                val map = hashMapOf<String, Any>(
                    "item_id" to purchase.products.firstOrNull().orEmpty(),
                    "package_name" to purchase.packageName,
                    "receipt_data" to purchase.purchaseToken
                )
                UserApiHolder.request { recoverPayOrder(map) }
            }
            UserSession.refreshUserPower()
        }
    }
}
