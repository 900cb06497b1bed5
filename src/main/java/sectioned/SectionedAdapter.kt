package sectioned

import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of sections: each is a header row followed, while the section is expanded, by its item
 * rows. A tap on a header folds or unfolds its items; sections start expanded.
 */
abstract class SectionedAdapter<VH : SectionedAdapter.Holder> : RecyclerView.Adapter<VH>() {

    open class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** The expanded state by section; a section not in it is expanded. */
    val expandedGroups = SparseBooleanArray()

    abstract fun getSectionCount(): Int

    abstract fun getItemCountInSection(section: Int): Int

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    abstract fun onCreateItemViewHolder(parent: ViewGroup): VH

    abstract fun onBindHeaderViewHolder(holder: VH, section: Int, payloads: MutableList<Any?>)

    abstract fun onBindItemViewHolder(holder: VH, section: Int, position: Int, payloads: MutableList<Any>)

    /** Called on the header's holder after its section was folded or unfolded by a tap. */
    open fun onSectionExpandedChanged(holder: VH, expanded: Boolean) {}

    fun groupCount(): Int = getSectionCount()

    fun isExpanded(section: Int): Boolean = expandedGroups.get(section, true)

    private fun shownItems(section: Int): Int = if (isExpanded(section)) getItemCountInSection(section) else 0

    override fun getItemCount(): Int = (0 until getSectionCount()).sumOf { 1 + shownItems(it) }

    /** The adapter position of a section's item, or of its header for position -1. */
    fun adapterPosition(section: Int, position: Int = -1): Int =
        (0 until section).sumOf { 1 + shownItems(it) } + 1 + position

    /** The section and the item position in it (-1 for the header) at an adapter position. */
    private fun locate(adapterPosition: Int): Pair<Int, Int> {
        var start = 0
        for (section in 0 until getSectionCount()) {
            val end = start + 1 + shownItems(section)
            if (adapterPosition < end) return section to adapterPosition - start - 1
            start = end
        }
        throw IndexOutOfBoundsException("No row at $adapterPosition")
    }

    override fun getItemViewType(position: Int): Int = if (locate(position).second < 0) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        if (viewType == TYPE_HEADER) {
            onCreateHeaderViewHolder(parent).also { holder -> holder.itemView.setOnClickListener { toggle(holder) } }
        } else {
            onCreateItemViewHolder(parent)
        }

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        val (section, item) = locate(position)
        if (item < 0) {
            onBindHeaderViewHolder(holder, section, payloads.toMutableList<Any?>())
        } else {
            onBindItemViewHolder(holder, section, item, payloads)
        }
    }

    private fun toggle(holder: VH) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val section = locate(position).first
        val expanded = !isExpanded(section)
        expandedGroups.put(section, expanded)
        val count = getItemCountInSection(section)
        if (expanded) notifyItemRangeInserted(position + 1, count) else notifyItemRangeRemoved(position + 1, count)
        onSectionExpandedChanged(holder, expanded)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
