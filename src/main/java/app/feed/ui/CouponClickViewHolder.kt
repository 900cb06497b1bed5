/*
 * Holds a recommended-coupon row binding and a click callback that receives the clicked view, a
 * CouponModel and a ListClickEvent; no binding logic lives here.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.dailynews.databinding.ItemCouponRecommendBinding
import app.newslist.ListClickEvent

class CouponClickViewHolder(
    val binding: ItemCouponRecommendBinding,
    val onClickListener: (View, CouponModel, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root)
