package app.feed

import androidx.recyclerview.widget.DiffUtil
import com.telrenia.android.localnews.model.ConsumeModel

class ConsumeModelDiffCallback : DiffUtil.ItemCallback<ConsumeModel>() {
    /**
     * Coupons match by id and recommend rows by an equal list. Mixed types and BottomItem never
     * match, so they are removed and inserted rather than moved.
     */
    override fun areItemsTheSame(oldItem: ConsumeModel, newItem: ConsumeModel): Boolean {
        return when {
            oldItem is ConsumeModel.CouponItem && newItem is ConsumeModel.CouponItem -> oldItem.coupon.id == newItem.coupon.id
            oldItem is ConsumeModel.RecommendItem && newItem is ConsumeModel.RecommendItem -> newItem.list == oldItem.list
            else -> false
        }
    }

    /**
     * When contents differ, the "changeItem" payload sends the row through the payload bind
     * instead of a full rebind.
     */
    override fun getChangePayload(oldItem: ConsumeModel, newItem: ConsumeModel): Any? {
        return if (areContentsTheSame(oldItem, newItem)) super.getChangePayload(
            oldItem,
            newItem
        ) else "changeItem"
    }

    /**
     * A coupon counts as unchanged only while it is the same model object (CouponModel has no
     * field equality), so a coupon that keeps its id but comes anew is rebound.
     */
    override fun areContentsTheSame(oldItem: ConsumeModel, newItem: ConsumeModel): Boolean {
        return when {
            oldItem is ConsumeModel.CouponItem && newItem is ConsumeModel.CouponItem -> oldItem.coupon == newItem.coupon
            oldItem is ConsumeModel.RecommendItem && newItem is ConsumeModel.RecommendItem -> newItem.list == oldItem.list
            else -> false
        }
    }
}
