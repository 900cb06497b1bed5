/*
 * Wraps the Google Play Billing client in a process-wide object that loads the product catalogue,
 * runs purchase flows, and checks and finishes purchases with the app's server. loadProductList
 * gets the list from the server, or from the MMKV cache once productsLoaded is set. Once
 * runWhenConnected has connected the client, it fills subsProductDetails and re-checks owned
 * purchases. launchPurchase records lastPurchaseType and opens the flow. onPurchasesUpdated then
 * stores the purchase, matches it against the detail lists and calls verifyPurchaseWithServer,
 * which reports revenue, acknowledges or consumes, and reloads products. Billing callbacks and IO
 * coroutines share the mutable state on this object.
 */
package app.pay.billing

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import api.UserApiHolder
import api.UserSession
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.rsp.pay.ProductItemList
import com.telrenia.android.localnews.network.rsp.pay.SubscriptionProduct
import com.tencent.mmkv.MMKV
import json.GsonProvider
import app.api.RequestOptions
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.showToastRes as toast
import java.math.BigDecimal
import java.util.Currency
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Registered as the purchase listener of billingClient, so results of flows started by
 * launchPurchase arrive in onPurchasesUpdated on this same object.
 */
object BillingClientWrapper : PurchasesUpdatedListener {

    /**
     * Set to true once a non-empty product list from the server has been written to the MMKV
     * cache; together with that cache it lets loadProductList return early without calling the
     * server.
     */
    @JvmField
    var productsLoaded = false

    // region 基础成员
    internal val billingClient: BillingClient = BillingClient.newBuilder(NewsApplication.getApplication())
        .setListener(this)
        .enablePendingPurchases(
            PendingPurchasesParams
                .newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    // 订阅商品详情
    @JvmField
    val subsProductDetails = arrayListOf<ProductDetails>()

    // 一次性商品详情
    @JvmField
    val inAppProductDetails = arrayListOf<ProductDetails>()

    // 最近一次发起购买的类型：1 订阅，2 一次性商品
    @JvmField
    var lastPurchaseType = 2

    // 串行化订阅商品查询
    private val billingMutex = Mutex()

    //月付商品id
    var monthlyProductId = ""

    //年付商品id
    var yearlyProductId = ""

    /**
     * Page tag added as the From value to the buy success and failure events logged here; it stays
     * "-" until something assigns it.
     */
    @JvmField
    var fromPage = "-"
// endregion

    // region 公共 API（Google Play 商品）
    /** 确认指定购买 */
    suspend fun acknowledgePurchase(purchase: Purchase) {
        // Acknowledgement is keyed only by the purchase token; verifyPurchaseWithServer calls this
        // for subscriptions after the server accepted the receipt.
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // The suspend acknowledgePurchase extension runs on the IO dispatcher, and the caller
        // suspends until the result arrives.
        val result = withContext(Dispatchers.IO) { billingClient.acknowledgePurchase(params) }

        result.checkResult()
        // Only non-OK results are logged; nothing is thrown or retried on failure.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            var id = "" //商品id
            val ids = purchase.products
            // The first product id, when present, is added as ID; a purchase with no products
            // still logs the code and page.
            if (ids.isNotEmpty()) {
                id =ids[0]
                Analytics.logEvent(
                    "SubscribePage_Buy_Fail", "Code",
                    result.responseCode.toString(),"ID",id,"From",fromPage
                )
            } else {
                Analytics.logEvent(
                    "SubscribePage_Buy_Fail", "Code",
                    result.responseCode.toString(),"From",fromPage
                )
            }

        }
    }

    /** 消耗指定的一次性购买 */
    suspend fun consumePurchase(purchase: Purchase) {
        // Consumption uses the purchase token; verifyPurchaseWithServer calls this for one-time
        // products after the server accepts them, so the item can be bought again.
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val result = withContext(Dispatchers.IO) { billingClient.consumePurchase(params) }

        // The consume result wraps a BillingResult, so both the check and the failure test read
        // result.billingResult; failures are logged as in acknowledgePurchase.
        result.billingResult.checkResult()
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            var id = "" //商品id
            val ids = purchase.products
            if (ids.isNotEmpty()) {
                id =ids[0]
                Analytics.logEvent(
                    "SubscribePage_Buy_Fail", "Code",
                    result.billingResult.responseCode.toString(),"ID",id,"From",fromPage
                )
            } else {
                Analytics.logEvent(
                    "SubscribePage_Buy_Fail", "Code",
                    result.billingResult.responseCode.toString(),"From",fromPage
                )
            }

        }
    }

    /** 购买上报（INAPP -> Facebook 购买事件 + user_purchase；SUBS -> Subscribe + user_purchase + 月/年付事件及首次触发） */
    fun reportPurchaseEvents(
        purchase: Purchase,
        details: ProductDetails?
    ) {
        // Without product details there is no price or type, so nothing is reported.
        if (details == null) return
        // Every reporting step sits inside this try, so an unknown currency code or a storage
        // error is printed and dropped rather than breaking verification.
        try {
            // INAPP selects the one-time branch; any other product type, SUBS included, is treated
            // as a subscription.
            val isOneTime = details.productType == BillingClient.ProductType.INAPP

            // fb 参数
            var price: Long = 0
            // USD stays the currency only when the details carry no currency code.
            var currency = "USD"

            if (isOneTime) {
                // 一次性商品 -> Facebook 购买事件 + user_purchase
                details.oneTimePurchaseOfferDetails?.let { price = it.priceAmountMicros }
                details.oneTimePurchaseOfferDetails?.priceCurrencyCode?.let { currency = it }

                val params = Bundle()
                params.putString("fb_currency", currency)
                val ids = purchase.products
                params.putString("fb_content_id", ids.joinToString(","))

                // Micros are scaled to units: 4,990,000 micros with quantity 2 gives 4990000 * 2 /
                // 1e6 = 9.98.
                val cost = price * purchase.quantity / 1e6
                val decimalCost = BigDecimal(cost)

                val newsApplication = NewsApplication.getApplication()
                val appEventsLogger = AppEventsLogger.newLogger(newsApplication)
                // Currency.getInstance throws for a code it does not know; that lands in the outer
                // catch and skips the remaining reports.
                val c = Currency.getInstance(currency)
                appEventsLogger.logPurchase(decimalCost, c, params)

                Analytics.logRevenue(
                    "user_purchase",
                    cost,
                    currency
                )
            } else {
                // 订阅型
                details.checkSubs()?.let { price = it.priceAmountMicros }
                // Price and currency both come from what checkSubs() returns; if it returns null
                // the price stays 0 and the currency USD, so the events report a cost of 0.
                details.checkSubs()?.priceCurrencyCode?.let { currency = it }

                val params = Bundle()
                params.putString("fb_currency", currency)
                val ids = purchase.products
                params.putString("fb_content_id", ids.joinToString(","))

                // Same micros-to-units conversion as the one-time branch, e.g. 59,990,000 micros
                // for one subscription becomes 59.99.
                val purchaseCost = price * purchase.quantity / 1e6

                val newsApplication = NewsApplication.getApplication()
                val appEventsLogger = AppEventsLogger.newLogger(newsApplication)
                // Subscriptions go out as a custom Subscribe event with the cost as its value, not
                // through logPurchase.
                appEventsLogger.logEvent("Subscribe", purchaseCost, params)
                Analytics.logRevenue(
                    "user_purchase",
                    purchaseCost,
                    currency
                )

                // 月付 / 年付上报与首次触发判定（基于本地持久化）
                val pid = details.productId
                // Plan events are chosen by comparing the product id with monthlyProductId and
                // yearlyProductId; an id matching neither gets only the generic reports above.
                if (pid == monthlyProductId) {
                    Analytics.logRevenue(
                        "user_purchase_M",
                        purchaseCost,
                        currency
                    )
                    // A read failure counts as not yet purchased, so the first-time event can be
                    // sent again after a storage error.
                    val hasPurchaseMonth: Boolean = try {
                        MMKV.defaultMMKV().decodeBool("mmkv_user_purchase_mon", false)
                    } catch (e: Exception) {
                        e.toString()
                        false
                    }
                    // The event is sent first and the flag written afterwards, so
                    // user_purchase_Mon fires once per stored flag; if the write fails it fires
                    // again on the next monthly purchase.
                    if (!hasPurchaseMonth) {
                        // 首触发：仅一次
                        Analytics.logSimpleEvent("user_purchase_Mon")
                        try {
                            MMKV.defaultMMKV().encode("mmkv_user_purchase_mon", true)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                } else if (pid == yearlyProductId) {
                    Analytics.logRevenue(
                        "user_purchase_Y",
                        purchaseCost,
                        currency
                    )
                    // Same once-only flag logic as the monthly branch, keyed by
                    // mmkv_user_purchase_year.
                    val hasPurchaseYear: Boolean = try {
                        MMKV.defaultMMKV().decodeBool("mmkv_user_purchase_year", false)
                    } catch (e: Exception) {
                        e.toString()
                        false
                    }
                    if (!hasPurchaseYear) {
                        // 首触发：仅一次
                        Analytics.logSimpleEvent("user_purchase_Year")
                        try {
                            MMKV.defaultMMKV().encode("mmkv_user_purchase_year", true)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Runs loadProductList on a fresh IO coroutine and then calls callback with true, whatever the
     * load returned, on that IO thread; if loadProductList throws, the exception handler receives
     * it and callback is not invoked.
     */
    fun launchProductQuery(callback: ((Boolean) -> Unit)? = null) {
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            loadProductList()
            callback?.invoke(true)
        }
    }

    /**
     * A null product is ignored without any feedback.
     */
    fun launchPurchase(context: Activity, productDetails: ProductDetails?) {
        if (productDetails == null) return
        productDetails.toString()
        // Subscriptions need an offer token from getOfferToken(); one-time products are launched
        // without one.
        val productDetailsParams = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            // lastPurchaseType is set before the flow opens, because onPurchasesUpdated uses it to
            // pick the verification type when the bought product is in neither details list.
            lastPurchaseType = 1
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.getOfferToken())
                .build()
        } else {
            lastPurchaseType = 2
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
        // The returned BillingResult is not inspected; the outcome arrives later in
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(context, billingFlowParams)
    }
// endregion

// region PurchasesUpdatedListener
    /**
     * 购买流程回调
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // A null or empty purchase list means the flow ended without a purchase; both branches log
        // the same failure event with the response code.
        billingResult.checkResult()
        if (purchases.isNullOrEmpty()) {
            if (lastPurchaseType == 2) {
                Analytics.logEvent(
                    "SubscribePage_Buy_Fail", "Code",
                    billingResult.responseCode.toString(),"From",fromPage
                )
            } else {
                Analytics.logEvent(
                    "SubscribePage_Buy_Fail", "Code",
                    billingResult.responseCode.toString(),"From",fromPage
                )
            }
        } else {
            // Purchases without products or without an orderId are skipped silently.
            for (purchase in purchases) {
                purchase.toString()
                purchase.toString()
                purchase.logPurchase()
                val ids = purchase.products
                if (ids.isNotEmpty()) {
                    val productId = purchase.products[0]
                    val orderId: String? = purchase.orderId
                    if (orderId != null) {
                        // A details entry matches when its productId appears among the purchase's
                        // products; an empty details list gives no match.
                        val inAppMatches = inAppProductDetails.filter { purchase.products.contains(it.productId) }
                        val subsMatches = subsProductDetails.filter { purchase.products.contains(it.productId) }
                        when (billingResult.responseCode) {
                            // On disconnect a failure toast is shown for each matching list, and
                            // runWhenConnected(null) only reconnects; the purchase itself is not
                            // retried.
                            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                                if (inAppMatches.isNotEmpty()) {
                                    Analytics.logEvent(
                                        "SubscribePage_Buy_Fail", "Code",
                                        billingResult.responseCode.toString(),"ID",productId,"From",fromPage
                                    )
                                    toast(R.string.App_Subscribe_Fail)
                                }
                                if (subsMatches.isNotEmpty()) {
                                    Analytics.logEvent(
                                        "SubscribePage_Buy_Fail", "Code",
                                        billingResult.responseCode.toString(),"ID",productId,"From",fromPage
                                    )
                                    toast(R.string.App_Subscribe_Fail)
                                }
                                runWhenConnected(null)
                            }
                            BillingClient.BillingResponseCode.OK -> {
                                //上报服务器
                                var existingPurchases: MutableList<Purchase> = mutableListOf()
                                // Stored purchases are read with PURCHASE_TOKEN_LIST_array_index
                                // as the count and PURCHASE_TOKEN_LIST0 up to
                                // PURCHASE_TOKEN_LIST(n-1) holding each Purchase as JSON;
                                // tempValue keeps the last string read so a crash report can
                                // include it.
                                var tempValue = ""
                                val arrayKey = "PURCHASE_TOKEN_LIST"
                                try {
                                    //读取
                                    var index = 0
                                    try {
                                        index = MMKV.defaultMMKV().decodeInt(arrayKey + "_array_index")
                                    } catch (e: Exception) {
                                        e.toString()
                                    }
                                    // With a count of 3, keys PURCHASE_TOKEN_LIST0, 1 and 2 are
                                    // read; empty or missing entries are skipped.
                                    for (i in 0 until index) {
                                        tempValue = try {
                                            MMKV.defaultMMKV().decodeString(arrayKey + i) ?: ""
                                        } catch (e: Exception) {
                                            e.toString()
                                            ""
                                        }
                                        if (!TextUtils.isEmpty(tempValue)) {
                                            existingPurchases.add(
                                                GsonProvider.getGson().fromJson<Purchase>(
                                                    tempValue,
                                                    object : TypeToken<Purchase>() {}.type
                                                )
                                            )
                                        }
                                    }
                                } catch (e: Throwable) {
                                    //读取失败：上报并删除缓存
                                    try {
                                        // A parse failure records the user and the raw string to
                                        // Crashlytics, then deletes every indexed entry and the
                                        // count, so the next read starts empty; the current
                                        // purchase is still saved below.
                                        FirebaseCrashlytics.getInstance()
                                            .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                                        FirebaseCrashlytics.getInstance().setCustomKey(
                                            "Data",
                                            "MMKV getArray key ${arrayKey}, tempValue $tempValue, class ${Purchase::class}"
                                        )
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                        val mmkv = MMKV.defaultMMKV()
                                        var count = 0
                                        try {
                                            count = MMKV.defaultMMKV().decodeInt(arrayKey + "_array_index")
                                        } catch (e: Exception) {
                                            e.toString()
                                        }
                                        for (i in 0 until count) {
                                            mmkv.removeValueForKey(arrayKey + i)
                                        }
                                        mmkv.removeValueForKey(arrayKey + "_array_index")
                                    } catch (e: Exception) {
                                        e.toString()
                                    }
                                }
                                // Any stored purchase whose product list equals this one's is
                                // removed before appending, so each product list keeps only its
                                // latest purchase.
                                var existingPurchasesCopy = existingPurchases.toMutableList()
                                val iterator = existingPurchasesCopy.iterator()
                                while (iterator.hasNext()) {
                                    val existingPurchase = iterator.next()
                                    if (existingPurchase.products == purchase.products) {
                                        purchase.products.toString()
                                        iterator.remove()
                                    }
                                }
                                existingPurchasesCopy.add(purchase)
                                // The merged list is written back under the same base key that the
                                // read loop uses.
                                PushPrefStore.putList(
                                    "PURCHASE_TOKEN_LIST",
                                    existingPurchasesCopy
                                )
                                // These four checks are independent: a match in a details list
                                // picks the type directly, and lastPurchaseType decides when that
                                // type's list has no match. For example, a purchase in neither
                                // list with lastPurchaseType 1 gets one type-1 call; more than one
                                // check can hold for the same purchase.
                                if (inAppMatches.isNotEmpty()) {
                                    verifyPurchaseWithServer(purchase, showToast = true)
                                }
                                if (subsMatches.isNotEmpty()) {
                                    verifyPurchaseWithServer(purchase, 1, true)
                                }
                                if (subsMatches.isEmpty() && lastPurchaseType == 1) {
                                    verifyPurchaseWithServer(purchase, 1, true)
                                }
                                if (inAppMatches.isEmpty() && lastPurchaseType == 2) {
                                    verifyPurchaseWithServer(purchase, showToast = true)
                                }
                            }
                            // Only for one-time matches is the purchase history queried again,
                            // which sends owned purchases through verifyPurchaseWithServer; other
                            // products just log the failure.
                            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                                if (inAppMatches.isNotEmpty()) {
                                    Analytics.logEvent(
                                        "SubscribePage_Buy_Fail", "Code",
                                        billingResult.responseCode.toString(),"ID",productId,"From",fromPage
                                    )
                                    // 已拥有：重新查询历史购买并校验
                                    queryHistoryPurchases()
                                } else {
                                    Analytics.logEvent(
                                        "SubscribePage_Buy_Fail", "Code",
                                        billingResult.responseCode.toString(),"ID",productId,"From",fromPage
                                    )
                                }
                            }
                            else -> {
                                // Any other code shows a failure toast once per matching list, so
                                // a product in neither list gets no toast and no event.
                                if (inAppMatches.isNotEmpty()) {
                                    Analytics.logEvent(
                                        "SubscribePage_Buy_Fail", "Code",
                                        billingResult.responseCode.toString(),"ID",productId,"From",fromPage
                                    )
                                    toast(R.string.App_Subscribe_Fail)
                                }
                                if (subsMatches.isNotEmpty()) {
                                    Analytics.logEvent(
                                        "SubscribePage_Buy_Fail", "Code",
                                        billingResult.responseCode.toString(),"ID",productId,"From",fromPage
                                    )
                                    toast(R.string.App_Subscribe_Fail)
                                }
                            }
                        }
                    }
                }
            }
        }

    }
// endregion

// region 私有工具
    fun isProductDetailsSupported(): Boolean {
        // Gives true only for an OK result from the product-details feature check; any other code
        // gives false.
        val resp = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
        resp.checkResult()
        return resp.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Reads the product-list JSON that loadProductList stores under mmkv_production_info; a
     * storage error leaves an empty string to parse, and any parse exception returns null.
     */
    fun getCachedProductList(): ProductItemList? {
        return try {
            val key = "mmkv_production_info"
            var value: String = ""
            try {
                MMKV.defaultMMKV().decodeString(key)?.let {
                    value = it
                }
            } catch (e: Exception) {
                e.toString()
            }
            GsonProvider.getGson().fromJson(
                value,
                ProductItemList::class.java
            )
        } catch (e: Exception) {
            e.toString()
            null
        }
    }

    /** type：1 订阅（确认购买），2 一次性商品（消耗购买） */
    fun verifyPurchaseWithServer(
        purchase: Purchase,
        type: Int = 2,
        showToast: Boolean = false
    ) {
        // Only the first product id is sent as item_id, with the package name and the token as
        // receipt_data; a purchase without products is not sent.
        purchase.toString()
        val ids = purchase.products
        if (ids.isEmpty()) {
            return
        }
        val id: String = ids[0]
        val map = HashMap<String, Any>()
        map["item_id"] = id
        map["package_name"] = purchase.packageName
        map["receipt_data"] = purchase.purchaseToken

        // The request runs on its own IO coroutine, so the caller returns at once and gets no
        // result back.
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            val result = UserApiHolder.request {
                verifyPayOrder(map)
            }
            // A server error shows a toast only when showToast is set and logs failure code 12 for
            // either type.
            if (result.error != null) {
                if (type == 2) {
                    if(showToast){
                        toast(R.string.App_Subscribe_Fail)
                    }
                    Analytics.logEvent("SubscribePage_Buy_Fail","Code", "12","ID",id,"From",fromPage)
                }else{
                    if(showToast){
                        toast(R.string.App_Subscribe_Fail)
                    }
                    Analytics.logEvent("SubscribePage_Buy_Fail","Code", "12","ID",id,"From",fromPage)
                }
            }

            // A successful response with null data does nothing further: no report, consume,
            // acknowledge or product reload.
            if (result.error == null) {
                result.data?.let {
                    // Type 2 reports against matching inAppProductDetails and consumes; any other
                    // type reports against subsProductDetails and acknowledges.
                    if (type == 2) {
                        Analytics.logEvent(
                            "Subscription_Buy_BuySuccess",
                            "ID",
                            id,"From",fromPage
                        )
                        if(showToast){
                            toast(R.string.App_Subscribe_Success)
                        }
                        val filters = inAppProductDetails.filter { it.productId == id }
                        filters.forEach { productDetail ->
                            reportPurchaseEvents(purchase, productDetail)
                        }
                        consumePurchase(purchase)
                    } else {
                        Analytics.logEvent(
                            "SubscribePage_Buy_Success",
                            "ID",
                            id,"From",fromPage
                        )
                        if (showToast) {
                            toast(R.string.App_Subscribe_Success)
                        }
                        val filters =
                            subsProductDetails.filter { it.productId == id }
                        filters.forEach { productDetail ->
                            reportPurchaseEvents(purchase, productDetail)
                        }
                        acknowledgePurchase(purchase)
                    }
                    // Reloads products after the purchase is finished, which also runs the history
                    // check again through loadProductList.
                    launchProductQuery()
                }
            }
        }
    }

    /**
     * Returns the cached list without a network call only when a cache entry exists and
     * productsLoaded is true; both cached branches schedule the same history check.
     */
    suspend fun loadProductList(): ProductItemList? =
        withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val cachedList = getCachedProductList()
            if (cachedList != null && productsLoaded) {
                if (cachedList.list.isNotEmpty()) {
                    // runWhenConnected may call back from a billing listener, so each callback
                    // starts its own coroutine for suspend work.
                    runWhenConnected(object : ResultCallback {
                        override fun onResult(success: Boolean) {
                            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                                connectAndQueryHistory()
                            }
                        }
                    })
                } else {
                    runWhenConnected(object : ResultCallback {
                        override fun onResult(success: Boolean) {
                            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                                connectAndQueryHistory()
                            }
                        }
                    })
                }
                return@withContext cachedList
            }
            // fetchPayGoods runs through UserApiHolder.request, whose result carries either an
            // error or data.
            val result = UserApiHolder.request {
                fetchPayGoods()
            }
            var itemList: ProductItemList? = null
            val error = result.error
            // On error nothing is cached and only the history check is scheduled; the function
            // returns null.
            if (error != null) {
                error.message
                runWhenConnected(object : ResultCallback {
                    override fun onResult(success: Boolean) {
                        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                            connectAndQueryHistory()
                        }
                    }
                })
            } else {
                (result.data?.data as ProductItemList?).toString()
                // The payload is cast to ProductItemList; only a non-empty list is cached and used
                // to query subscription details.
                val data = result.data?.data as ProductItemList?
                if (data != null && data.list != null && data.list?.isEmpty() != true) {
                    val products = data.list
                    if (products != null && products.isNotEmpty()) {
                        val bean: Any? = result.data?.data
                        try {
                            val mmkv = MMKV.defaultMMKV()
                            if (bean == null) {
                                mmkv.removeValueForKey("mmkv_production_info")
                            } else {
                                val value = GsonProvider.getGson().toJson(bean)
                                try {
                                    MMKV.defaultMMKV().encode("mmkv_production_info", value)
                                } catch (e: Exception) {
                                    e.toString()
                                }
                            }
                        } catch (e: Exception) {
                            e.toString()
                        }
                        // querySubsProduct runs before connectAndQueryHistory in the same
                        // coroutine, and it runs whatever success is, even after the connection
                        // attempts ran out.
                        runWhenConnected(object : ResultCallback {
                            override fun onResult(success: Boolean) {
                                CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                                    querySubsProduct(products)
                                    connectAndQueryHistory()
                                }
                            }
                        })
                        // productsLoaded is set right after scheduling, before the details query
                        // has run, so a second loadProductList can return the cache while
                        // subsProductDetails is still empty or being refilled.
                        productsLoaded = true
                    }
                } else {
                    runWhenConnected(object : ResultCallback {
                        override fun onResult(success: Boolean) {
                            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                                connectAndQueryHistory()
                            }
                        }
                    })
                }
                // The server payload is returned even when its list was empty, in which case
                // nothing was cached.
                itemList = result.data?.data as ProductItemList?
            }
            itemList
        }

    /**
     * Queries INAPP and then SUBS purchases in one background coroutine, and sends each purchase
     * that isPurchased() accepts to the server: one-time purchases as type 2, subscriptions as
     * type 1, both without toasts.
     */
    fun queryHistoryPurchases() {
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            // INAPP
            val inAppParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            val inAppResult = withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(inAppParams)
            }
            inAppResult.billingResult.checkResult()
            // 0 is BillingResponseCode.OK; a failed query skips only that product type.
            if (inAppResult.billingResult.responseCode == 0) {
                for (purchase in inAppResult.purchasesList) {
                    purchase.toString()
                    purchase.logPurchase()
                    if (purchase.isPurchased()) {
                        verifyPurchaseWithServer(purchase)
                    }
                }
            }

            // SUBS
            val subParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            val subResult = withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(subParams)
            }
            subResult.billingResult.checkResult()
            if (subResult.billingResult.responseCode == 0) {
                for (purchase in subResult.purchasesList) {
                    purchase.toString()
                    purchase.logPurchase()
                    if (purchase.isPurchased()) {
                        verifyPurchaseWithServer(purchase, 1)
                    }
                }
            }
        }
    }

    /** 返回 true 表示无需重试 */
    suspend fun queryProductDetailsOnce(paramsList: QueryProductDetailsParams): Boolean = try {
        // isInApp is a local false, so any details returned here are appended to
        // subsProductDetails.
        val isInApp = false
        val result = withContext(Dispatchers.IO) { billingClient.queryProductDetails(paramsList) }
        result.billingResult.checkResult()
        val code = result.billingResult.responseCode
        // OK counts as finished even when the details list is empty.
        if (code == BillingClient.BillingResponseCode.OK) {
            val list = result.productDetailsList
            if (!list.isNullOrEmpty()) {
                list.forEach { it.toString() }
                if (isInApp) {
                    inAppProductDetails.addAll(list)
                } else {
                    subsProductDetails.addAll(list)
                }
            }
            true
        } else {
            // Any other code is final unless it is in this retryable set: ITEM_UNAVAILABLE returns
            // true and stops retries, while NETWORK_ERROR returns false; an exception also returns
            // false.
            code != BillingClient.BillingResponseCode.SERVICE_TIMEOUT &&
                    code != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED &&
                    code != BillingClient.BillingResponseCode.NETWORK_ERROR &&
                    code != BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE &&
                    code != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE &&
                    code != BillingClient.BillingResponseCode.DEVELOPER_ERROR &&
                    code != BillingClient.BillingResponseCode.ERROR
        }
    } catch (t: Throwable) {
        t.message
        false
    }

    suspend fun querySubsProduct(list: List<SubscriptionProduct>): List<ProductDetails> {
        // The mutex serializes callers, so one query's clear and refill cannot interleave with
        // another's.
        return billingMutex.withLock {
            // Details are cleared before querying, so a failed or empty query leaves
            // subsProductDetails empty.
            subsProductDetails.clear()

            val productList = java.util.ArrayList<QueryProductDetailsParams.Product>()
            list.forEach { sub ->
                val product: QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sub.itemId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                productList.add(product)
            }

            // An empty input returns an empty list after the clear, without any query.
            if (list.isEmpty()) {
                return@withLock emptyList<ProductDetails>()
            }
            val paramsList = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
            var result = false
            var retryCount = 0
            // retryCount is 0, 1, 2 and 3 before each call, so at most four queries run; the loop
            // stops at the first true.
            while (!result && retryCount <= 3) {
                retryCount++
                result = queryProductDetailsOnce(paramsList)
            }
            if (result) {
                // On success the shared subsProductDetails list itself is returned, so a later
                // clear changes what the caller holds.
                return@withLock subsProductDetails

            }
            return@withLock emptyList<ProductDetails>()
        }
    }
// endregion

// region 连接与查询
    fun runWhenConnected(callback: ResultCallback?) {
        // A ready client gets the callback at once with true on the calling thread; otherwise the
        // callback waits for connectWithRetry and receives its success value. A null callback only
        // connects.
        if (!isConnected()) {
            connectWithRetry(0, object : ResultCallback {
                override fun onResult(success: Boolean) {
                    callback?.onResult(success)
                }
            })
        } else {
            callback?.onResult(true)
        }
    }

    fun connectWithRetry(retryCount: Int, onClientConnected: ResultCallback) {
        // Attempts run with retryCount 0 to 3; each failure retries while retryCount + 1 is at
        // most 3, so four attempts happen before onResult(false).
        val nextRetryCount = retryCount + 1
        try {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    billingResult.checkResult()
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        onClientConnected.onResult(true)
                    } else {
                        if (nextRetryCount <= 3) {
                            connectWithRetry(nextRetryCount, onClientConnected)
                        } else {
                            onClientConnected.onResult(false)
                        }
                    }
                }

                // A disconnect after a successful setup also starts a new attempt with the same
                // callback, so onClientConnected can be called again later.
                override fun onBillingServiceDisconnected() {
                    if (nextRetryCount <= 3) {
                        connectWithRetry(nextRetryCount, onClientConnected)
                    } else {
                        onClientConnected.onResult(false)
                    }
                }
            })
        } catch (t: Throwable) {
            // A throw from startConnection is retried under the same limit.
            t.message
            if (nextRetryCount <= 3) {
                connectWithRetry(nextRetryCount, onClientConnected)
            } else {
                onClientConnected.onResult(false)
            }
        }
    }

    /**
     * When not connected this only connects and ignores the outcome; the history query runs only
     * if the client is already ready.
     */
    fun connectAndQueryHistory() {
        if (isConnected()) {
            queryHistoryPurchases()
        } else {
            connectWithRetry(0, object : ResultCallback {
                override fun onResult(success: Boolean) {
                    // 仅建立连接
                }
            })
        }
    }
// endregion

    fun isConnected() = billingClient.isReady

    /** The outcome of a billing step: whether it succeeded. */
    fun interface ResultCallback {
        /**
         * success is false only after connectWithRetry has used all its attempts; runWhenConnected
         * passes true when the client was already ready.
         */
        fun onResult(success: Boolean)
    }
}
