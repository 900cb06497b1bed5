package app.pay.billing

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.reflect.TypeToken

// Helpers of the billing code over the Play Billing library's own types.

private const val TAG = "Billing"

/** Logs a result that is not OK; the callers decide what it means. */
fun BillingResult.checkResult() {
    if (responseCode != BillingClient.BillingResponseCode.OK) Log.w(TAG, "code $responseCode: $debugMessage")
}

/** The first price phase of a subscription's first offer, or null for a one-time product. */
fun ProductDetails.checkSubs(): ProductDetails.PricingPhase? =
    subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()

/** The token of the subscription offer the purchase flow buys: the first one. */
fun ProductDetails.getOfferToken(): String = subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""

fun Purchase.logPurchase() {
    Log.d(TAG, "purchase $products state $purchaseState acknowledged $isAcknowledged")
}

/** Only a purchase in the PURCHASED state counts; pending ones wait for the store. */
fun Purchase.isPurchased(): Boolean = purchaseState == Purchase.PurchaseState.PURCHASED

/** Gson's type of the cached purchase list. */
class PurchaseListTypeToken : TypeToken<List<Purchase>>()
