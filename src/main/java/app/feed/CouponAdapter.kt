/*
 * Shows coupon icons in a RecyclerView, one image per CouponModel in couponList.
 * onCreateViewHolder inflates a layout whose root view is itself the icon and wraps it in a
 * binding and a CouponClickViewHolder that carries the click callback. onBindViewHolder loads the
 * item's icon with Glide and attaches a per-item click listener. Callers fill couponList directly
 * and this adapter never notifies itself, so the caller must notify after changing the list.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.CouponClickViewHolder
import app.feed.ui.CouponListenClickListener
import app.newslist.ListClickEvent
import app.ui.common.PlaceholderDrawable
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.dailynews.databinding.ItemCouponRecommendBinding
import java.util.ArrayList
import java.util.Objects

class CouponAdapter(
    val onClickListener: Function3<View, Any, ListClickEvent, Unit>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val couponList: ArrayList<CouponModel> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CouponClickViewHolder
        val item = couponList[position]
        val couponIcon = holder.binding.couponIcon
        if (couponIcon != null) {
            // The same placeholder serves while loading and when the load fails, so a broken icon
            // URL still leaves a shaped placeholder rather than an empty view.
            val placeholder = PlaceholderDrawable(couponIcon.context, 0, 0, 0, 30)
            Glide.with(couponIcon).load(item.icon).placeholder(placeholder).error(placeholder)
                .into(couponIcon)
            couponIcon.setOnClickListener(CouponListenClickListener(item, holder, 0))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_recommend, parent, false)
        Objects.requireNonNull(view, "rootView")
        // The layout root must be a ShapeableImageView or this cast throws; it is passed twice
        // because the binding's root and its icon are the same view.
        val couponIcon = view as ShapeableImageView
        return CouponClickViewHolder(ItemCouponRecommendBinding(couponIcon, couponIcon), onClickListener)
    }


    override fun getItemCount(): Int {
        return couponList.size
    }


}
