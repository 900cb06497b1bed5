/*
 * Shows the subscription paywall. It loads the product list, asks the billing wrapper for the
 * matching store details and switches between the loading, empty and content panels. initViews
 * sets the loading state, styles the texts, binds productAdapter and then calls refreshProduct,
 * which loads on IO and hands the result to applyProductList on Main. applyProductList fills the
 * adapter and calls refreshSubUI, which reads the user's plan to enable the buy button and loop
 * its animation. Buying either starts a plain purchase or, for a monthly subscriber choosing the
 * yearly plan, a subscription update that needs the old purchase token.
 */
package subscribe

import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import api.UserSession
import app.api.NetworkUtils
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.feed.ProductAdapter
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.pay.billing.BillingClientWrapper
import app.pay.billing.restorePurchases
import app.pay.billing.getOfferToken
import app.pay.billing.PurchaseListTypeToken
import app.ui.base.BaseViewBindingFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.network.rsp.pay.PeriodEnum
import com.telrenia.android.localnews.network.rsp.pay.SubscriptionProduct
import com.tencent.mmkv.MMKV
import app.dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ProductBinding
import json.GsonProvider

/**
 * The buy handler checks monthlyProduct and yearlyProduct for null before any purchase. A null
 * value only produces a toast and a Buy_Fail event instead of a billing flow.
 */
class SubscribeProductFragment : BaseViewBindingFragment<ProductBinding>() {

    /**
     * Created once and reused for every restore tap; it is shown just before the restore query
     * starts.
     */
    val restoreHelper = LoadingDialog()

    /**
     * When null, tapping buy on a MONTH product logs code 402 or 401, depending on
     * isProductDetailsSupported, and launches nothing.
     */
    var monthlyProduct: ProductDetails? = null
    /**
     * Used both for the plain yearly purchase and as the new product in the monthly-to-yearly
     * update flow; when null, the same 402 or 401 failure path runs.
     */
    var yearlyProduct: ProductDetails? = null

    /**
     * Backs subList. applyProductList replaces its products, refreshSubUI may preselect a yearly
     * entry, and the buy handler reads selectedProduct.
     */
    val productAdapter = ProductAdapter()

    /**
     * The store query runs on the caller's dispatcher (refreshProduct calls this from IO). The
     * switch to Main follows because applyProductList touches views and the adapter.
     */
    private suspend fun loadProductDetails(productList: List<SubscriptionProduct>) {
        val productDetailsList = BillingClientWrapper.querySubsProduct(productList)
        withContext(Dispatchers.Main) {
            applyProductList(productDetailsList, productList)
        }
    }

    /**
     * The panel choice follows the store details, but the adapter always receives productList.
     * Example: two SubscriptionProduct entries whose details come back empty show clEmpty, while
     * the adapter still holds both entries behind the hidden content panel.
     */
    private fun applyProductList(productDetailsList: List<ProductDetails>?, productList: List<SubscriptionProduct>) {
        binding?.let { bind ->
            bind.clLoading.visibility = View.GONE
            if (productDetailsList.isNullOrEmpty()) {
                bind.clEmpty.visibility = View.VISIBLE
                bind.clContent.visibility = View.GONE
            } else {
                bind.clEmpty.visibility = View.GONE
                bind.clContent.visibility = View.VISIBLE
            }
        }
        // Clear-then-add replaces the list wholesale. notifyDataSetChanged redraws every row
        // because no diff is computed.
        productAdapter.products.clear()
        productAdapter.products.addAll(productList)
        productAdapter.notifyDataSetChanged()
        // Runs after the adapter update, so the yearly preselection in refreshSubUI scans the new
        // products rather than the old ones.
        refreshSubUI()
    }

    override fun createBinding(): ProductBinding {
        return ProductBinding.inflate(layoutInflater)
    }

    /**
     * Order of set-up: panels go to loading first, then the statement link and gradients are set,
     * then the adapter and refreshSubUI, and last refreshProduct, which starts the asynchronous
     * load.
     */
    override fun initViews() {
        binding?.let {
            // Pads clRemove by the top system inset so it sits below the status bar. Returning the
            // insets unchanged lets other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(it.clRemove) { view, insets ->
                view.setPadding(0, insets.systemWindowInsetTop, 0, 0)
                insets
            }
        }
        binding?.let { bind ->
            bind.clLoading.isVisible = true
            bind.clContent.isVisible = false
            bind.clEmpty.isVisible = false
            // The clickable part is the same string that is passed as a format argument, so
            // indexOf can find it inside the formatted statement.
            val unSubscribeButton = getString(R.string.App_Subscribe_GoogleSubscription)
            val statement =
                getString(R.string.App_Subscribe_Statement, getString(R.string.App_Name), unSubscribeButton)
            val sp = SpannableString(statement)
            // If a translation drops the placeholder, indexOf gives -1 and setSpan throws. The
            // catch then only prints the trace, and tvState keeps its layout text because the text
            // assignment sits inside the same try.
            try {
                // Without a context no spans are added, yet the plain statement is still set on
                // tvState below.
                context?.let {
                    val startIndex = statement.indexOf(unSubscribeButton)
                    val endIndex = startIndex + unSubscribeButton.length
                    sp.setSpan(UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // A tap opens the store's subscription page through ACTION_VIEW. If no
                    // activity can handle the intent, startActivity throws and the failure toast
                    // is shown instead.
                    val tempCs = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse("https://play.google.com/store/account/subscriptions?package=com.telrenia.android.dailynews")
                                }
                                startActivity(intent)
                            } catch (ignore: Throwable) {
                                showToastRes(R.string.App_Subscribe_Failed)
                            }
                        }

                        // Forces the underline and the c4 color while drawing. The
                        // ForegroundColorSpan added afterwards covers the same range with
                        // white_80.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = true
                            ds.color = ContextCompat.getColor(it, R.color.c4)
                        }
                    }
                    sp.setSpan(
                        tempCs,
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    sp.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                it,
                                R.color.white_80
                            )
                        ),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                bind.tvState.apply {
                    text = sp
                    // Without LinkMovementMethod the ClickableSpan would never receive taps.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // The horizontal gradient runs from x=0 to the measured text width, so the two colors
            // span exactly the label, and CLAMP holds the end color beyond it. Example: a label
            // measuring 200px blends from the start color at 0 to the end color at 200.
            val paint1 = bind.tvRemove.paint
            val width1 = paint1.measureText(bind.tvRemove.text.toString())
            val textShader1 = LinearGradient(
                0F,
                0F,
                width1,
                0F,
                intArrayOf(
                    ContextCompat.getColor(bind.tvRemove.context, R.color.vip_text_tip_start),
                    ContextCompat.getColor(bind.tvRemove.context, R.color.vip_text_tip_end)
                ),
                null,
                Shader.TileMode.CLAMP
            )
            bind.tvRemove.paint?.shader = textShader1

            // Same gradient technique for the continue label, using the button colors. The width
            // is measured once here, so text set later keeps this gradient width.
            val paint2 = bind.tvContinue.paint
            val width2 = paint2.measureText(bind.tvContinue.text.toString())
            val textShader2 = LinearGradient(
                0F,
                0F,
                width2,
                0F,
                intArrayOf(
                    ContextCompat.getColor(bind.tvContinue.context, R.color.vip_btn_text_start),
                    ContextCompat.getColor(bind.tvContinue.context, R.color.vip_btn_text_end)
                ),
                null,
                Shader.TileMode.CLAMP
            )
            bind.tvContinue.paint?.shader = textShader2

            // Loops the button animation. Each time the end state is reached, progress returns to
            // 0 and the transition replays, but only while cardAction is enabled. Disabling the
            // card in refreshSubUI therefore stops the loop after the current pass.
            bind.motionSub.setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    if (motionLayout != null && currentId == motionLayout.endState) {
                        // Posted so the reset runs after the completion callback returns, not
                        // inside it.
                        motionLayout.post {
                            lifecycleScope.launch {
                                motionLayout.progress = 0F
                                if (bind.cardAction.isEnabled) motionLayout.transitionToEnd()
                            }
                        }
                    }
                }

                override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

                override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
            })

            bind.subList.adapter = productAdapter
            // Applies the stored plan before any products arrive. With an empty adapter the yearly
            // preselection finds nothing, so applyProductList runs it again once products load.
            refreshSubUI()
        }
        // Called outside the binding block, so the load starts even when binding is null; the UI
        // updates inside it are then skipped.
        refreshProduct()
    }

    override fun initListeners() {
        binding?.let { bind ->
            bind.mbRefresh.setDebouncedClickListener {
                Analytics.logEvent("SubscribePage_VIPLoadingFailed_Refresh_Click")
                refreshProduct()
            }
            bind.cardAction.setDebouncedClickListener {
                // A tap with nothing selected returns before logging anything.
                val product = productAdapter.selectedProduct ?: return@setDebouncedClickListener
                Analytics.logEventParams(
                    "SubscribePage_Buy_Click",
                    "ID",
                    product.itemId,
                    "From",
                    BillingClientWrapper.fromPage
                )
                // Only the MONTH and YEAR periods are handled. A product with any other period
                // logs Buy_Click and nothing more happens.
                if (product.period == PeriodEnum.MONTH.period) {
                    if (monthlyProduct == null) {
                        // Code 402 with the Fail toast when product details are supported but
                        // missing; code 401 with the Content18 toast when they are not supported.
                        if (BillingClientWrapper.isProductDetailsSupported()) {
                            showToastRes(R.string.App_Subscribe_Fail)
                            Analytics.logEventParams(
                                "SubscribePage_Buy_Fail",
                                "Code",
                                "402",
                                "From",
                                BillingClientWrapper.fromPage
                            )
                        } else {
                            showToastRes(R.string.App_Subscribe_Content18)
                            Analytics.logEventParams(
                                "SubscribePage_Buy_Fail",
                                "Code",
                                "401",
                                "From",
                                BillingClientWrapper.fromPage
                            )
                        }
                    } else {
                        // With no attached activity, no purchase starts.
                        activity?.let {
                            BillingClientWrapper.launchPurchase(it, monthlyProduct)
                        }
                    }
                } else if (product.period == PeriodEnum.YEAR.period) {
                    if (yearlyProduct == null) {
                        if (BillingClientWrapper.isProductDetailsSupported()) {
                            showToastRes(R.string.App_Subscribe_Fail)
                            Analytics.logEventParams(
                                "SubscribePage_Buy_Fail",
                                "Code",
                                "402",
                                "From",
                                BillingClientWrapper.fromPage
                            )
                        } else {
                            showToastRes(R.string.App_Subscribe_Content18)
                            Analytics.logEventParams(
                                "SubscribePage_Buy_Fail",
                                "Code",
                                "401",
                                "From",
                                BillingClientWrapper.fromPage
                            )
                        }
                    } else {
                        // With no power record in UserSession this branch does nothing. Otherwise
                        // a monthly VIP gets an update flow replacing the old subscription, and
                        // everyone else gets a plain yearly purchase.
                        activity?.let { currentActivity ->
                            val userPower = UserSession.getUserPower()
                            if (userPower != null) {
                                // vagueness is true only for an active VIP on the monthly plan.
                                // Yearly VIPs normally cannot get here, because refreshSubUI
                                // disables cardAction for them.
                                val vagueness =
                                    userPower.isSubVip && userPower.monthType == PeriodEnum.MONTH.period
                                if (vagueness) {
                                    // Monthly subscriber moving to the yearly plan: upgrade the existing subscription
                                    val oldSku = userPower.itemId
                                    val newSku = yearlyProduct

                                    if (newSku != null) {
                                        // Set before either launch path, including the
                                        // asynchronous one below.
                                        BillingClientWrapper.lastPurchaseType = 1
                                        newSku.toString()
                                        val productDetailsParamsBuilder =
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                        productDetailsParamsBuilder.setProductDetails(newSku)
                                        // The single ProductDetailsParams entry pairs
                                        // yearlyProduct with the offer token from getOfferToken.
                                        val offerToken = newSku.getOfferToken()
                                        productDetailsParamsBuilder.setOfferToken(offerToken)
                                        val offerTokens = listOf(productDetailsParamsBuilder.build())
                                        var purchaseToken: String? = null
                                        // Fills the captured purchaseToken from the MMKV cache.
                                        // PURCHASE_TOKEN_LIST_array_index holds a count N, and
                                        // keys PURCHASE_TOKEN_LIST0 to N-1 each hold a JSON list
                                        // of Purchase. Example: a count of 2 reads keys 0 and 1,
                                        // flattens both lists and keeps the first purchase whose
                                        // products contain oldSku.
                                        fun fetchPurchaseToken() {
                                            var tempValue = ""
                                            val cacheList = ArrayList<List<Purchase>>()
                                            // Cached purchases are stored as one JSON array per index
                                            try {
                                                // decodeInt returns 0 for a missing key, so with no
                                                // cache the loop below never runs.
                                                val count = try {
                                                    MMKV.defaultMMKV().decodeInt("PURCHASE_TOKEN_LIST_array_index")
                                                } catch (e: Exception) {
                                                    e.toString()
                                                    0
                                                }
                                                for (index in 0 until count) {
                                                    tempValue = try {
                                                        MMKV.defaultMMKV().decodeString("PURCHASE_TOKEN_LIST$index") ?: ""
                                                    } catch (e2: Exception) {
                                                        e2.toString()
                                                        ""
                                                    }
                                                    // Empty or missing entries are skipped rather than
                                                    // handed to Gson.
                                                    if (!TextUtils.isEmpty(tempValue)) {
                                                        val gson = GsonProvider.getGson()
                                                        cacheList.add(
                                                            gson.fromJson<List<Purchase>>(tempValue, PurchaseListTypeToken().type)
                                                        )
                                                    }
                                                }
                                            } catch (e: Throwable) {
                                                // After a read or parse failure, the user and the
                                                // raw value are reported to Crashlytics, then every
                                                // indexed key and the count are removed so the next
                                                // read starts clean. Lists parsed before the failure
                                                // stay in cacheList and are still searched.
                                                try {
                                                    val crashlytics = FirebaseCrashlytics.getInstance()
                                                    crashlytics.setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                                                    FirebaseCrashlytics.getInstance().setCustomKey("Data", "MMKV getArray key PURCHASE_TOKEN_LIST, tempValue $tempValue, class ${Purchase::class}")
                                                    FirebaseCrashlytics.getInstance().recordException(e)
                                                    val mv = MMKV.defaultMMKV()
                                                    // Re-reads the count so the removal covers every
                                                    // index that was written.
                                                    val c = try {
                                                        MMKV.defaultMMKV().decodeInt("PURCHASE_TOKEN_LIST_array_index")
                                                    } catch (ignore: Exception) {
                                                        ignore.toString()
                                                        0
                                                    }
                                                    for (index in 0 until c) {
                                                        mv.removeValueForKey("PURCHASE_TOKEN_LIST$index")
                                                    }
                                                    mv.removeValueForKey("PURCHASE_TOKEN_LIST_array_index")
                                                } catch (ignore: Exception) {
                                                    ignore.toString()
                                                }
                                            }
                                            // First match wins; later purchases containing the
                                            // same product are ignored.
                                            for (i in cacheList.flatten()) {
                                                if (i.products.contains(oldSku)) {
                                                    purchaseToken = i.purchaseToken
                                                    break
                                                }
                                            }
                                        }
                                        fetchPurchaseToken()
                                        // On a cache miss the token is looked up with a live
                                        // subscription query. Only an AppCompatActivity takes this
                                        // path; with any other activity type no flow is launched
                                        // at all.
                                        if (TextUtils.isEmpty(purchaseToken)) {
                                            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()
                                            if (currentActivity is AppCompatActivity) {
                                                // The scope is new and not tied to the fragment, so
                                                // the query and launch continue even if the fragment
                                                // goes away. Exceptions go to
                                                // NewsCoroutines.exceptionHandler.
                                                CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                                                    val purchasesResult = BillingClientWrapper.billingClient
                                                        .queryPurchasesAsync(queryPurchasesParams)
                                                    for (purchase in purchasesResult.purchasesList) {
                                                        if (purchase.products.contains(oldSku)) {
                                                            purchaseToken = purchase.purchaseToken
                                                            break
                                                        }
                                                    }
                                                    // If the live query also finds no token, no update
                                                    // params are set and the flow becomes a plain
                                                    // purchase of the yearly plan.
                                                    val flowParamsBuilder = BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(offerTokens)
                                                    val purchaseTokenValue = purchaseToken
                                                    if (!purchaseTokenValue.isNullOrEmpty()) {
                                                        val subscriptionUpdateParams =
                                                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                                .setOldPurchaseToken(purchaseTokenValue)
                                                                .build()
                                                        flowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams)
                                                    }
                                                    // The billing UI is launched from the activity on
                                                    // Main, after the IO query has finished.
                                                    withContext(Dispatchers.Main) {
                                                        BillingClientWrapper.billingClient.launchBillingFlow(
                                                            currentActivity,
                                                            flowParamsBuilder.build()
                                                        )
                                                    }
                                                }
                                            }
                                        } else {
                                            // A cached token means no query is needed. The update
                                            // flow starts at once on the click's thread, with that
                                            // token as the purchase to replace.
                                            purchaseToken?.let { purchaseTokenValue ->
                                                val subscriptionUpdateParams =
                                                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                        .setOldPurchaseToken(purchaseTokenValue)
                                                        .build()
                                                val flowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(offerTokens)
                                                    .setSubscriptionUpdateParams(subscriptionUpdateParams)
                                                    .build()
                                                BillingClientWrapper.billingClient.launchBillingFlow(currentActivity, flowParams)
                                            }
                                        }
                                    }
                                } else {
                                    // Non-VIPs, and VIPs whose plan is not monthly, buy the yearly
                                    // plan directly.
                                    BillingClientWrapper.launchPurchase(currentActivity, yearlyProduct)
                                }
                            }
                        }
                    }
                }
            }
            bind.mbRestore.setDebouncedClickListener {
                Analytics.logEventParam("SubscribePage_ResumePurchase_Click", "From", BillingClientWrapper.fromPage)
                // A restore runs only on a connected billing client; otherwise the Recover_Fail
                // toast is all that happens.
                if (BillingClientWrapper.isConnected()) {
                    try {
                        // Any error while showing the dialog is ignored, so the restore still
                        // runs.
                        restoreHelper.showInternal(childFragmentManager)
                    } catch (ignored: Throwable) {
                        ignored.message
                    }
                    activity?.let {
                        // Receives this fragment and is passed to restorePurchases as the callback
                        // for the result.
                        val onRestoreCallBack = ActivityController(this@SubscribeProductFragment)
                        val subscriptionsQueryParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                        // Runs in the activity's lifecycleScope on IO, so it is tied to the
                        // activity rather than to this fragment.
                        it.lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                            BillingClientWrapper.restorePurchases(subscriptionsQueryParams, onRestoreCallBack)
                        }
                    }
                } else {
                    showToastRes(R.string.App_Subscribe_Recover_Fail)
                }
            }

            // The event payload is unused. Any RefreshPowerEvent reloads the products, and that
            // load reruns refreshSubUI against the updated plan.
            fun onSubscribePowerUpdated(event: RefreshPowerEvent) {
                lifecycleScope.launch {
                    refreshProduct()
                }
            }

            (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeResumed(
                this@SubscribeProductFragment,
                RefreshPowerEvent::class.java.name,
                Dispatchers.Main.immediate
            ) {
                // Delivered through the shared EventBusViewModel, keyed by the event class name,
                // while the fragment is resumed and on Main.immediate. If no view model is held,
                // no observer is registered.
                onSubscribePowerUpdated(it as RefreshPowerEvent)
            }
        }
    }

    /**
     * Shows loading, then waits for the billing connection callback. The connected flag is never
     * checked, so the load runs even after a failed connection. A non-empty cached list is used
     * directly; otherwise loadProductList is fetched.
     */
    fun refreshProduct() {
        binding?.let {
            it.clLoading.visibility = View.VISIBLE
            it.clEmpty.visibility = View.GONE
            it.clContent.visibility = View.GONE
        }
        BillingClientWrapper.runWhenConnected(object :
            BillingClientWrapper.ResultCallback {
            override fun onResult(connected: Boolean) {
                lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    var productList =
                        BillingClientWrapper.getCachedProductList()
                    if (productList != null && productList.list.isNotEmpty()) {
                        loadProductDetails(productList.list)
                    } else {
                        // Example: a fetched list with no entries still goes through
                        // loadProductDetails and applyProductList, and the failure block below
                        // then forces the empty panel. A null result skips straight to the failure
                        // block.
                        productList = BillingClientWrapper.loadProductList()
                        if (productList != null) {
                            loadProductDetails(productList.list)
                        }
                        if (productList == null || productList.list.isEmpty()) {
                            // The offline toast appears only when no network is available. The
                            // empty panel with its refresh button shows either way.
                            withContext(Dispatchers.Main) {
                                binding?.let { bind ->
                                    Analytics.logEvent("SubscribePage_VIPLoadingFailed_Show")
                                    bind.clLoading.visibility = View.GONE
                                    activity?.let {
                                        if (!NetworkUtils.isNetworkAvailable(it)) {
                                            showToastRes(R.string.App_No_NetWork)
                                        }
                                    }
                                    bind.clEmpty.visibility = View.VISIBLE
                                    Analytics.logEvent("SubscribePage_VIPLoadingFailed_Show")
                                    bind.clContent.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Drives the buy button from the user's plan. Monthly VIPs and non-VIPs get an enabled,
     * animated button; yearly VIPs get a disabled one.
     */
    fun refreshSubUI() {
        binding?.let { bind ->
            val userPower = UserSession.getUserPower()
            // With no power record nothing changes, and the button keeps its current state and
            // background.
            userPower?.let { it ->
                if (it.isSubVip) {
                    if (it.monthType == PeriodEnum.MONTH.period) {
                        bind.motionSub.setBackgroundResource(R.drawable.bg_btn_sub)

                        bind.cardAction.isEnabled = true
                        // Posted so the transition starts once the MotionLayout has been laid out.
                        // The listener in initViews keeps it looping while cardAction stays
                        // enabled.
                        bind.motionSub.post {
                            lifecycleScope.launch {
                                bind.motionSub.transitionToEnd()
                            }
                        }

                        // Preselects the first YEAR product in adapter order, so a tap goes
                        // straight into the upgrade flow. If no yearly product is loaded yet, the
                        // selection is left unchanged.
                        val yearSubList = ArrayList<SubscriptionProduct>()
                        for (product in productAdapter.products) {
                            if (product.period == PeriodEnum.YEAR.period) {
                                yearSubList.add(product)
                            }
                        }
                        if (yearSubList.isNotEmpty()) {
                            productAdapter.selectedProduct = yearSubList[0]
                        }
                    } else if (it.monthType == PeriodEnum.YEAR.period) {
                        // A yearly subscriber has nothing to upgrade to. The button is disabled,
                        // which also ends the animation loop once the current pass completes.
                        bind.motionSub.setBackgroundResource(R.drawable.bg_gradient_sub_disable)
                        bind.cardAction.isEnabled = false
                    }
                } else {
                    // Non-VIPs can buy any plan, so the button is enabled and animated with no
                    // preselection.
                    bind.motionSub.setBackgroundResource(R.drawable.bg_btn_sub)
                    bind.cardAction.isEnabled = true
                    bind.motionSub.post {
                        lifecycleScope.launch {
                            bind.motionSub.transitionToEnd()
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
