package query

/** Which purchases the store is asked for: "subs" or "inapp". */
class PurchaseQueryParams private constructor(val productType: String) {
    class Builder {
        var productType = "subs"
        fun build() = PurchaseQueryParams(productType)
    }
}
