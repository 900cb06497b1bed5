package app.pay.billing

import api.UserApiHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

/**
 * The purchase page's restore: the store's purchases of the queried type that are bought go to
 * the backend (/api/pay/recoveryOrder), which grants them again; the callback hears whether one
 * was restored. Without a store nothing is found and nothing is granted.
 */
suspend fun BillingClientWrapper.restorePurchases(
    params: QueryPurchasesParams,
    callback: BillingClientWrapper.ResultCallback
) {
    val result = billingClient.queryPurchasesAsync(params)
    result.billingResult.checkResult()
    var restored = false
    if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        for (purchase in result.purchasesList.filter { it.isPurchased() }) {
            val map = hashMapOf<String, Any>(
                "item_id" to purchase.products.firstOrNull().orEmpty(),
                "package_name" to purchase.packageName,
                "receipt_data" to purchase.purchaseToken
            )
            if (UserApiHolder.request { recoverPayOrder(map) }.error == null) restored = true
        }
    }
    callback.onResult(restored)
}
