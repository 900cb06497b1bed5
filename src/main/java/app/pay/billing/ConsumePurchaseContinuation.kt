/*
 * Consumes a purchase by its token so the product can be bought again, running the suspending
 * consumePurchase call on the IO dispatcher and returning the ConsumeResult as is for the caller
 * to inspect.
 */
package app.pay.billing

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.consumePurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Consumes the given purchase so the product can be bought again.
 */
suspend fun BillingClientWrapper.consumePurchase(purchase: Purchase): ConsumeResult {
    val consumeParams = ConsumeParams.newBuilder()
        .setPurchaseToken(purchase.purchaseToken)
        .build()
    val consumeResult = withContext(Dispatchers.IO) {
        billingClient.consumePurchase(consumeParams)
    }
    return consumeResult
}
