package query

/** A purchases query: its parameters and who hears the purchases found. */
class PurchaseQuery private constructor(val params: PurchaseQueryParams?, val listener: Listener?) {
    /** Hears the purchase tokens and product ids the store holds; none when it can't answer. */
    fun interface Listener {
        fun onPurchases(purchases: List<com.android.billingclient.api.Purchase>)
    }

    class Builder {
        var params: PurchaseQueryParams? = null
        var listener: Listener? = null
        fun build() = PurchaseQuery(params, listener)
    }
}
