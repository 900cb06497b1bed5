/*
 * Binds one coupon to its row: Glide loads the cover and the icon, the name is set, and taps on
 * the row go to the callback given at construction. bind must run on every reuse, because it
 * replaces the row's click listener and reloads both images into the recycled views.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.PlaceholderDrawable
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.dailynews.databinding.ItemCouponBinding

class CouponItemViewHolder(
    val binding: ItemCouponBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(coupon: CouponModel) {
        // The cover view may be absent from the layout. One PlaceholderDrawable, built per bind,
        // is shown both while loading and on error.
        binding.ivCover?.let { imageView ->
            val placeholder = PlaceholderDrawable(imageView.context, 0, 0, 0, 30)
            Glide.with(imageView)
                .load(coupon.coverUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView)
        }

        // Skipped when the layout has no icon view; a failed load leaves the small_news_loading
        // drawable in place.
        binding.ivIcon?.let { fromIcon ->
            Glide.with(fromIcon)
                .load(coupon.icon)
                .placeholder(R.drawable.small_news_loading)
                .error(R.drawable.small_news_loading)
                .into(fromIcon)
        }

        binding.tvName.text = coupon.name

        // Every coupon click is reported as CLICK_COUPON with the coupon as the item.
        binding.root.setOnClickListener {
            onClickListener.invoke(
                it,
                coupon,
                ListClickEvent.CLICK_COUPON
            )
        }
    }
}
