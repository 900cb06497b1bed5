/*
 * Runs one product details query for the given params on the IO dispatcher and returns the
 * ProductDetailsResult unchanged, leaving the response code and details list for callers to check.
 */
package app.pay.billing

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Queries the product details for the given params.
 */
suspend fun BillingClientWrapper.queryProductRetry(
    params: QueryProductDetailsParams
): ProductDetailsResult {
    val detailsResult = withContext(Dispatchers.IO) {
        billingClient.queryProductDetails(params)
    }
    return detailsResult
}
