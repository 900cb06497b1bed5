package app.feed.ui

import android.view.View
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
     * 16dp is converted to pixels once for each holder.
     */
    val itemDecoration = SpacingItemDecoration(16.dipToPx().toInt(), 0)

    /**
     * Each holder owns its adapter, which shares the holder's click callback.
     */
    val adapter = CouponAdapter(onClickListener)

    /**
     * Stays null until a coupon list is assigned.
     */
    var coupons: List<CouponModel>? = null
}
