package sectioned

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of sections, each a header row followed by its item rows. A tap on a header folds or
 * unfolds its section; the header is told through onSectionExpandedChanged.
 */
abstract class SectionedAdapter<H : SectionedAdapter.Holder> : RecyclerView.Adapter<H>() {

    open class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val collapsed = HashSet<Int>()

    abstract fun getSectionCount(): Int
    abstract fun getItemCountInSection(section: Int): Int
    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): H
    abstract fun onCreateItemViewHolder(parent: ViewGroup): H
    abstract fun onBindHeaderViewHolder(holder: H, section: Int, payloads: MutableList<Any?>)
    abstract fun onBindItemViewHolder(holder: H, section: Int, position: Int, payloads: MutableList<Any>)
    open fun onSectionExpandedChanged(holder: H, expanded: Boolean) {}

    private fun rowsOf(section: Int) = 1 + if (section in collapsed) 0 else getItemCountInSection(section)

    /** The section and the item index in it (-1 for the header) of an adapter position. */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        for (section in 0 until getSectionCount()) {
            val rows = rowsOf(section)
            if (position < start + rows) return section to position - start - 1
            start += rows
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getItemCount() = (0 until getSectionCount()).sumOf { rowsOf(it) }

    override fun getItemViewType(position: Int) = if (locate(position).second < 0) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H =
        if (viewType == TYPE_HEADER) onCreateHeaderViewHolder(parent) else onCreateItemViewHolder(parent)

    override fun onBindViewHolder(holder: H, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: H, position: Int, payloads: MutableList<Any>) {
        val (section, index) = locate(position)
        if (index >= 0) {
            onBindItemViewHolder(holder, section, index, payloads)
            return
        }
        onBindHeaderViewHolder(holder, section, payloads.toMutableList())
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val count = getItemCountInSection(section)
            val wasCollapsed = collapsed.remove(section)
            if (wasCollapsed) {
                notifyItemRangeInserted(at + 1, count)
            } else {
                collapsed.add(section)
                notifyItemRangeRemoved(at + 1, count)
            }
            onSectionExpandedChanged(holder, wasCollapsed)
        }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
    }
}
