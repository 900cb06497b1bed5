package query

/** The store products whose details (prices, offers) are asked for. */
class SkuQueryParams private constructor(val productType: String, val skuList: List<String>) {
    class Builder {
        var productType = "subs"
        private var skuList: List<String> = emptyList()
        fun setSkuList(list: List<String>) = apply { skuList = list }
        fun build() = SkuQueryParams(productType, skuList)
    }
}
