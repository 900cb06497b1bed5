/*
 * Starts a subscription replacement flow. It queries the owned subscriptions, takes the purchase
 * token of the owned one for productId, and launches the billing flow with that token as the old
 * purchase. The function returns at once, and the query and launch run later in a GlobalScope
 * coroutine, so callers get no result or signal back.
 */
package app.pay.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches the billing flow that replaces the owned subscription of [productId]
 * with the given products.
 */
fun BillingClientWrapper.launchSubscriptionUpgradeBilling(
    activity: Activity,
    productId: String,
    productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>
) {
    val queryPurchasesParams = QueryPurchasesParams.newBuilder()
        .setProductType(BillingClient.ProductType.SUBS)
        .build()
    // The coroutine captures this value and sets it. It stays null when no purchase matches, and
    // then no flow is launched.
    var oldPurchaseToken: String? = null
    GlobalScope.launch {
        val subsPurchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(queryPurchasesParams)
        }
        subsPurchasesResult.let { result ->
            result.billingResult.checkResult()
            // Any response code other than OK ends the coroutine without launching a flow.
            if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (i in 0 until result.purchasesList.size) {
                    result.purchasesList[i].toString()
                    result.purchasesList[i].logPurchase()
                    // take the token of the owned subscription for this product
                    if (result.purchasesList[i].isPurchased() &&
                        result.purchasesList[i].products.contains(productId)
                    ) {
                        oldPurchaseToken = result.purchasesList[i].purchaseToken
                        // Only the first matching purchase in list order is used.
                        break
                    }
                }
                oldPurchaseToken?.run {
                    val subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams
                        .newBuilder()
                        .setOldPurchaseToken(this)
                        .build()
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(subscriptionUpdateParams)
                        .build()
                    // launchBillingFlow is called with the given activity on the main dispatcher,
                    // and the BillingResult it returns is discarded.
                    withContext<Unit>(Dispatchers.Main) {
                        billingClient.launchBillingFlow(activity, billingFlowParams)
                    }
                }
            }
        }
    }
}
