/*
 * Builds the subscription screen: it sets up the toolbar, records in MMKV that the screen was
 * shown, shows the cancel link to VIP users and starts a Google Play query for owned "subs"
 * purchases. It then asks the view model for the SKU list and reacts to two LiveData streams.
 * skuList creates or refreshes the SkuAdapter kept in subscriptionHandler. skuGrantResult marks a
 * granted SKU as bought and requests Play details for every listed SKU. setupViews wires the
 * restore dialog and the Play subscription-management link.
 */
package com.telrenia.android.localnews.ui.vip

import adapter.SkuAdapter
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.newslist.BaseBindingActivity
import billing.BillingManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.pay.SkuItem
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityVipBinding
import dialog.ResumeSubscribeDialog
import kotlinx.coroutines.launch
import listener.VipPurchaseCallback
import query.PurchaseQuery
import query.PurchaseQueryParams
import query.SkuQueryParams
import app.news.util.DeviceUtils as GoogleServiceHelper
import api.UserSession as UserManager
import app.news.util.AppLogger as ErrorLogger
import app.news.util.EventTracker
import app.news.util.setDebouncedClickListener as onClick
import viewmodel.VipViewModel

class VipActivity : BaseBindingActivity<ActivityVipBinding>() {
    private val viewModel: VipViewModel by viewModels()

    /**
     * Created on the first restore click by showRecoverDialog and reused on later clicks.
     */
    private var recoverDialog: ResumeSubscribeDialog? = null
    /**
     * Built once, from the first non-null SKU list; every later list is passed to updateList
     * instead.
     */
    var subscriptionHandler: SkuAdapter? = null

    private var fromSource: String = "Me"

    private var firstShow: Boolean = true

    override fun init() {
        // Makes sure Subscription_Show is logged only once per activity instance, even if init
        // runs again.
        if (firstShow) {
            EventTracker.logEvent("Subscription_Show")
            firstShow = false
        }

        setToolbarTitle(getString(R.string.App_Vip_Subscribe))

        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        // A null intent or a missing "from" extra gives "Me"; only "Tip_Buy" and "Back_Home" set
        // the force_show_subscribe_done flag.
        fromSource = intent?.getStringExtra("from") ?: "Me"
        if (fromSource == "Tip_Buy" || fromSource == "Back_Home") {
            try {
                MMKV.defaultMMKV().encode("force_show_subscribe_done", true)
            } catch (e: Exception) {
                e.toString()
            }
        }

        // If the read throws, the flag is treated as false, so the code then tries to write true.
        val show = try {
            MMKV.defaultMMKV().decodeBool("vip_activity_show", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!show) {
            try {
                MMKV.defaultMMKV().encode("vip_activity_show", true)
            } catch (e: Exception) {
                e.toString()
            }
        }

        // getUserPower may return null, and then the cancel link stays in its layout default
        // state.
        UserManager.getUserPower()?.run {
            if (this.isVip()) {
                binding.cancelAction.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                binding.cancelAction.visibility = View.VISIBLE
            }
        }

        // Owned subscriptions are reported to VipPurchaseCallback, which holds this activity. If
        // the billing client throws, an empty string is posted to billingError and the error is
        // logged along with the isGooglePlay result.
        try {
            val queryPurchasesParams = PurchaseQueryParams.Builder().apply {
                productType = "subs"
            }.build()

            BillingManager.instance.client.queryPurchases(
                PurchaseQuery.Builder().apply {
                    params = queryPurchasesParams
                    listener = VipPurchaseCallback(this@VipActivity)
                }.build()
            )
        } catch (e: Exception) {
            viewModel.billingError.postValue("")
            ErrorLogger.logError("GoogleServiceCheck ${GoogleServiceHelper.isGooglePlay()}", e)
        }

        // The load is requested before the observer is attached, so a value posted in between is
        // still delivered when observation starts.
        viewModel.loadSkuList()
        viewModel.skuList.observe(this) { skuDetailsList ->
            if (skuDetailsList != null) {
                if (null == subscriptionHandler) {
                    skuDetailsList.forEach {
                        it.toString()
                    }
                    // Holds the sku of the last item with buy set, in list order. For example,
                    // [a(false), b(true), c(true)] gives "c", and a list with nothing bought keeps
                    // "".
                    var lastPlanType = ""
                    // subscriptionHandler is assigned inside a lifecycle-scoped coroutine, so it
                    // is set after this observer call returns and not during it.
                    lifecycleScope.launch {
                        skuDetailsList.forEach { skuItem ->
                            if (skuItem.buy) {
                                lastPlanType = skuItem.sku
                            }
                        }
                        subscriptionHandler = SkuAdapter(this@VipActivity, skuDetailsList, lastPlanType)
                    }
                } else {
                    lifecycleScope.launch {
                        subscriptionHandler?.updateList(skuDetailsList)
                    }
                }
                val productIdList = mutableListOf<String>()
                skuDetailsList.forEach { productIdList.add(it.sku) }
            }
        }
        // The pair carries the SKU list first and the granted product id second, and both may be
        // null.
        viewModel.skuGrantResult.observe(this) {

            val skuDetailsList = it.first as List<SkuItem>?
            val grantProductId = it.second as String?
            skuDetailsList?.size
            if (skuDetailsList != null) {
                // The SKU is marked as bought only when a non-empty grant id is present and the
                // user is VIP. map is used only for its side effect, so every item whose sku
                // equals the id gets buy = true in place.
                if (!TextUtils.isEmpty(grantProductId)) {
                    val isBuySku = UserManager.isVip()
                    if (isBuySku) {
                        // Mark the granted sku as already bought
                        skuDetailsList.filter { k ->
                            k.sku == grantProductId
                        }.map {
                            it.buy = true
                        }
                    }
                }
                val productIdList = mutableListOf<String>()
                skuDetailsList.forEach { productIdList.add(it.sku) }

                // An empty list skips the Play query. When the query runs, it asks for "subs"
                // details for every listed sku, and any exception is only printed.
                if (productIdList.isNotEmpty()) {
                    try {
                        val queryProductsDetailsParams = SkuQueryParams
                            .Builder()
                            .apply {
                                productType = "subs"
                                setSkuList(productIdList)
                            }
                            .build()

                        BillingManager
                            .instance
                            .client
                            .querySkuDetails(
                                queryProductsDetailsParams
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivityVipBinding =
        ActivityVipBinding.inflate(layoutInflater, parent, false)

    /**
     * Both handlers use the debounced click listener imported as onClick.
     */
    override fun setupViews() {
        binding.actionRecover.onClick {
            EventTracker.logEvent("Subscription_ResumeSubscribe_Click")
            showRecoverDialog(this)
        }
        // Opens the Play Store subscription-management page through an ACTION_VIEW intent.
        binding.cancelAction.onClick {
            val manageSubscriptionIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
            startActivity(manageSubscriptionIntent)
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0

        /**
         * The activity is passed in explicitly because this function lives in the companion and
         * cannot reach instance members otherwise.
         */
        private fun showRecoverDialog(activity: VipActivity) {
            if (null == activity.recoverDialog) {
                activity.recoverDialog = ResumeSubscribeDialog()
            }
            activity.recoverDialog?.show(activity.supportFragmentManager)
        }
    }
}
