package billing

import app.pay.billing.BillingClientWrapper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import query.PurchaseQuery
import query.SkuQueryParams

/**
 * The subscription page's store access, through the Play Billing client of BillingClientWrapper.
 * Without a store the client answers with errors: no purchase is found and no product loads.
 */
class BillingManager private constructor() {
    val client = Client()

    class Client {
        /** The store's purchases of the query's type go to its listener; an error hands on none. */
        fun queryPurchases(query: PurchaseQuery) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(query.params?.productType ?: BillingClient.ProductType.SUBS).build()
            BillingClientWrapper.billingClient.queryPurchasesAsync(params) { result, purchases ->
                val ok = result.responseCode == BillingClient.BillingResponseCode.OK
                query.listener?.onPurchases(if (ok) purchases else emptyList())
            }
        }

        /** Loads the products' details into BillingClientWrapper, which buys with them. */
        fun querySkuDetails(params: SkuQueryParams) {
            val products = params.skuList.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(params.productType).build()
            }
            val query = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            BillingClientWrapper.billingClient.queryProductDetailsAsync(query) { result, details ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryProductDetailsAsync
                val target = if (params.productType == BillingClient.ProductType.SUBS) BillingClientWrapper.subsProductDetails
                else BillingClientWrapper.inAppProductDetails
                target.removeAll { old -> details.any { it.productId == old.productId } }
                target.addAll(details)
            }
        }
    }

    companion object {
        val instance: BillingManager by lazy { BillingManager() }
    }
}
