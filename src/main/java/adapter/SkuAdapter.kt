package adapter

import android.widget.TextView
import app.pay.billing.BillingClientWrapper
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.pay.SkuItem
import com.telrenia.android.localnews.ui.vip.VipActivity

/**
 * The subscription plans, one row each in the page's plan list: the store's name and price once
 * loaded, else the product id. The bought plan (lastPlanType) is marked; a tap on another starts the
 * store's purchase, which does nothing while the store has not loaded the product.
 */
class SkuAdapter(private val activity: VipActivity, list: List<SkuItem>, private var lastPlanType: String) {
    init {
        updateList(list)
    }

    fun updateList(list: List<SkuItem>) {
        list.firstOrNull { it.buy }?.let { lastPlanType = it.sku }
        val container = activity.binding.llSku
        container.removeAllViews()
        for (item in list) {
            val details = BillingClientWrapper.subsProductDetails.firstOrNull { it.productId == item.sku }
            val price = details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            val row = TextView(activity)
            val padding = (16 * activity.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.text = listOfNotNull(details?.name ?: item.sku, price).joinToString("  ")
            if (item.sku == lastPlanType) {
                row.setBackgroundResource(R.color.c4)
            } else {
                row.setOnClickListener { BillingClientWrapper.launchPurchase(activity, details) }
            }
            container.addView(row)
        }
    }
}
