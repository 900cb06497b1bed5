/*
 * Binds each plan in products to a row whose check mark and background follow selectedProduct. A
 * tap goes to SubscriptionSelectClick with this adapter and the tapped plan.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemSubscriptionProductBinding
import com.telrenia.android.localnews.network.rsp.pay.PeriodEnum
import com.telrenia.android.localnews.network.rsp.pay.SubscriptionProduct

/**
 * The subscription plans on the purchase page (monthly, yearly); a tap selects one, and the first
 * plan is selected until then.
 */
class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductHolder>() {
    val products = arrayListOf<SubscriptionProduct>()
    /**
     * Until a plan is chosen, the getter falls back to the first plan, so the first row binds as
     * selected. It returns null only while products is empty.
     */
    var selectedProduct: SubscriptionProduct? = null
        get() = field ?: products.firstOrNull()

    class ProductHolder(val binding: ItemSubscriptionProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductHolder(ItemSubscriptionProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        val product = products[position]
        // Compared with ==, so selection depends on how SubscriptionProduct defines equality.
        val selected = product == selectedProduct
        // Only the YEAR period gets the yearly label, and every other period gets the Content5
        // label.
        holder.binding.tvName.setText(
            if (product.period == PeriodEnum.YEAR.period) R.string.App_Subscribe_Content6 else R.string.App_Subscribe_Content5
        )
        holder.binding.rbSelected.isChecked = selected
        holder.binding.root.setBackgroundResource(if (selected) R.color.c5_5 else R.color.c1)
        holder.binding.root.setDebouncedClickListener(SubscriptionSelectClick(this, product))
    }

    override fun getItemCount() = products.size
}
