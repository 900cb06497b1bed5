/*
 * Shows recommended coupons in a horizontal RecyclerView inside one feed cell. One CouponAdapter
 * is created with the holder and kept for its whole life. bindList refills that adapter, wires it
 * to the RecyclerView on the first bind only, and then refreshes it.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.CouponAdapter
import app.news.util.dipToPx
import app.newslist.ListClickEvent
import app.ui.common.SpacingItemDecoration
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.dailynews.databinding.CouponHeaderRecommendBinding

class CouponListViewHolder(
    val binding: CouponHeaderRecommendBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Created once per holder and added to the list only on the first bind, so the 16 dp spacing
     * is never stacked.
     */
    val itemDecoration = SpacingItemDecoration(16.dipToPx().toInt(), 0)

    val adapter = CouponAdapter(onClickListener)

    var coupons: List<CouponModel>? = null

    /** Shows the recommended coupons in a row, the list set up on the first bind. */
    fun bindList(list: List<CouponModel>) {
        coupons = list
        // The list is cleared before adding, so the adapter holds exactly the new list and not the
        // old items plus the new ones.
        adapter.couponList.run { clear(); addAll(list) }
        binding.rvList.run {
            // Inside run, adapter is the RecyclerView's own adapter, so this is true only before
            // the first bind.
            if (adapter == null) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(itemDecoration)
                adapter = this@CouponListViewHolder.adapter
            }
        }
        adapter.notifyDataSetChanged()
    }
}
