/*
 * Binds election cartogram entries to RecyclerView cells, each showing a name, a total vote count
 * and a bar split by two guidelines. Callers fill the public items list, and each bind reads it by
 * position. An entry with no info has its cell root hidden.
 */
package app.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.election.ElectionCartogramInfo
import com.telrenia.android.dailynews.databinding.ItemElectionCartogramBinding

class ElectionCartogramAdapter(
    val onClickLister: (View, Any) -> Unit,
) : RecyclerView.Adapter<ElectionCartogramAdapter.CartogramViewHolder>() {

    val items = mutableListOf<ElectionCartogramInfo>()
    inner class CartogramViewHolder(val binding: ItemElectionCartogramBinding): RecyclerView.ViewHolder(binding.root) {
        // Captured once when the holder is created, so a recycled cell that got the flat colour
        // for a zero total gets its own background back in the non-zero branch.
        val defaultBackground = binding.flRoot.background
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartogramViewHolder {
        val binding = ItemElectionCartogramBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CartogramViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CartogramViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvName.text = item.name
        if (item.info == null) {
            holder.binding.flRoot.visibility = View.GONE
        } else {
            holder.binding.flRoot.visibility = View.VISIBLE
            item.info?.let { info ->
                holder.binding.tvElectoralVotes.text = info.total.toString()
                // A zero total would make the float divisions below give NaN or infinite percents,
                // so both guidelines are pinned to the start and the root gets a solid colour
                // instead.
                if (info.total == 0) {
                    holder.binding.guideline1.setGuidelinePercent(0f)
                    holder.binding.guideline2.setGuidelinePercent(0f)
                    holder.binding.flRoot.setBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.binding.root.context,R.color.election_republic_nk_70))
                } else {
                    holder.binding.flRoot.background = holder.defaultBackground
                    // guideline1 marks the dem share and guideline2 the running dem plus rep
                    // share; with total 10, dem 4 and rep 5 they sit at 0.4 and 0.9.
                    holder.binding.guideline1.setGuidelinePercent(info.demVotes * 1f / info.total)
                    holder.binding.guideline2.setGuidelinePercent((info.repVotes + info.demVotes) * 1f / info.total)
                }
            }
        }
    }
}
