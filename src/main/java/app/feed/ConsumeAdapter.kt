/*
 * Shows ConsumeModel entries in a RecyclerView with three row kinds: a recommendation header, a
 * bottom row and coupon rows. getItemViewType maps each entry to a layout id, and
 * onCreateViewHolder uses that same id to pick the holder class. onBindViewHolder then casts the
 * holder to match, so the three methods must stay in step. Every holder gets the same click
 * callback. Payload binds refresh coupon rows only.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.CouponItemViewHolder
import app.feed.ui.CouponListViewHolder
import app.feed.ui.ListenerViewHolder
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.ConsumeModel
import com.telrenia.android.dailynews.databinding.CouponHeaderRecommendBinding
import com.telrenia.android.dailynews.databinding.ItemBottomCommonBinding
import com.telrenia.android.dailynews.databinding.ItemCouponBinding

class ConsumeAdapter(val onClickLister: (View, Any, ListClickEvent) -> Unit) :
    ListAdapter<ConsumeModel, RecyclerView.ViewHolder>(ConsumeModelDiffCallback()) {
    var items = arrayListOf<Any>()

    /**
     * Layout resource ids serve as view types. Any entry that is neither a RecommendItem nor a
     * BottomItem, CouponItem included, gets the coupon layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is ConsumeModel.RecommendItem -> R.layout.coupon_header_recommend
            item is ConsumeModel.BottomItem -> R.layout.item_bottom_common
            else -> R.layout.item_coupon
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Bottom rows are not bound here; their holder only receives the click callback when it is
        // created.
        if (item is ConsumeModel.RecommendItem) {
            (holder as CouponListViewHolder).bindList(item.list)
        } else if(item is ConsumeModel.CouponItem) {
            (holder as CouponItemViewHolder).bind(item.coupon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.coupon_header_recommend -> {
                CouponListViewHolder(
                    CouponHeaderRecommendBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.coupon_header_recommend, parent, false)),
                    onClickLister
                )
            }
            R.layout.item_bottom_common -> {
                ListenerViewHolder(
                    ItemBottomCommonBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false
                    ), onClickLister
                )
            }
            else -> {
                CouponItemViewHolder(
                    ItemCouponBinding.bind(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false)
                    ), onClickLister
                )
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // ConsumeModelDiffCallback.getChangePayload supplies a non-empty payload when a coupon's
        // contents differ, so only the coupon is rebound in place. An empty list means a full
        // bind.
        if (payloads.isNotEmpty()) {
            val item = getItem(position)
            if (item is ConsumeModel.CouponItem && holder is CouponItemViewHolder) {
                holder.bind(item.coupon)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }
}
