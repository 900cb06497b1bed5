/*
 * Acknowledges a subscription purchase, which is identified only by its purchase token, and
 * returns the BillingResult unchanged so the caller checks the response code itself.
 */
package app.pay.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Acknowledges the given subscription purchase.
 */
suspend fun BillingClientWrapper.acknowledgeSubscription(purchase: Purchase): BillingResult {
    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
        .setPurchaseToken(purchase.purchaseToken)
        .build()
    // The suspending acknowledgePurchase call runs on the IO dispatcher, and the caller resumes on
    // its own context.
    val billingResult = withContext(Dispatchers.IO) {
        billingClient.acknowledgePurchase(acknowledgePurchaseParams)
    }
    return billingResult
}
