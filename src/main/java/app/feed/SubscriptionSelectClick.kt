/*
 * A click handler that makes one product the adapter's selected product, then redraws every row so
 * the selection refreshes.
 */
package app.feed

import android.view.View
import com.telrenia.android.localnews.network.rsp.pay.SubscriptionProduct

class SubscriptionSelectClick(private val adapter: ProductAdapter, private val product: SubscriptionProduct) : (View) -> Unit {
    override fun invoke(v: View) {
        adapter.selectedProduct = product
        adapter.notifyDataSetChanged()
    }
}
