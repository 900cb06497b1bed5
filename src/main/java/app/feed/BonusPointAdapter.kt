/*
 * Binds a list of BonusPoint records into rows of item_bonus_point, each showing a label, a
 * formatted time and a coin amount. The list is public and mutable, and the adapter issues no
 * change notifications itself.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.task2.getTaskDesc
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.BonusPoint
import com.telrenia.android.dailynews.databinding.ItemBonusPointBinding
import com.blankj.utilcode.util.TimeUtils
import java.util.Date

class BonusPointAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = arrayListOf<BonusPoint>()

    override fun getItemCount(): Int {
        return items.size
    }

    inner class BonusPointViewHolder(val binding: ItemBonusPointBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BonusPointViewHolder(
            ItemBonusPointBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_bonus_point, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is skipped silently, so the row keeps whatever it showed before.
        if (holder is BonusPointViewHolder) {
            val item = items[position]
            holder.binding.apply {
                // Exchange-type records show their own name; all others get a description built
                // from their task id and count.
                tvName.text = if (item.isExchangeType()) {
                    item.name
                } else {
                    getTaskDesc(item.taskId, item.count, root.context)
                }
                // createTime is passed to Date as epoch milliseconds and formatted in the device's
                // default time zone.
                tvTime.text = TimeUtils.date2String(Date(item.createTime), "MM/dd/yyyy HH:mm")
                tvCoins.text = item.coins
            }
        }
    }

}
