/*
 * Shows a list of ListTag entries as card rows with a name, and each click goes to a debounced
 * LabelClickAction. The constructor copies the list it is given, so later changes to the caller's
 * list do not reach this adapter. Every view type inflates the same layout and builds a
 * SimpleNewsViewHolder, and binding picks the label by the tag's subclass.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.feed.ui.LabelClickAction
import app.feed.ui.SimpleNewsViewHolder
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.google.android.material.card.MaterialCardView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemTagBinding

class TagAdapter constructor(
    tags: List<ListTag>,
    private val onClickLister: (view: View, data: Any, event: ListClickEvent) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the adapter's own copy, filled once in init, and every position lookup reads it.
     */
    private val tags: ArrayList<ListTag> = arrayListOf()

    init {
        this.tags.clear()
        this.tags.addAll(tags)
    }

    /**
     * onCreateViewHolder ignores these codes. They only keep area, category, media and other tags
     * in separate recycling pools.
     */
    override fun getItemViewType(position: Int): Int {
        return when (tags[position]) {
            is ListTag.AreaTag -> 1
            is ListTag.CategoryTag -> 2
            is ListTag.MediaTag -> 3
            else -> 0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false)
        val tagName = ViewBindings.findChildViewById<TextView>(view, R.id.tag_name)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tag_name)
            )
        // The prefix view must exist in the layout but is not kept in the binding
        ViewBindings.findChildViewById<TextView>(view, R.id.tag_prefix)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tag_prefix)
            )
        // The click callback goes to the holder, and LabelClickAction receives that holder on each
        // bind.
        return SimpleNewsViewHolder(
            ItemTagBinding(view as MaterialCardView, tagName), onClickLister
        )
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder is SimpleNewsViewHolder) {
            val tag = tags[position]
            // The name is settled in three passes, so a later match overrides an earlier one:
            // NormalTag gives tag.tag, AreaTag gives keyWord.getShowName(), and CategoryTag gives
            // tag.tag. A tag of none of these classes shows an empty name.
            var tagName = if (tag is ListTag.NormalTag) {
                tag.tag
            } else {
                ""
            }
            tagName = if (tag is ListTag.AreaTag) {
                tag.keyWord.getShowName()
            } else {
                tagName
            }
            tagName = if (tag is ListTag.CategoryTag) {
                tag.tag
            } else {
                tagName
            }
            holder.binding.tagName.text = tagName
            // The listener is reset on every bind so it carries this row's current holder and tag.
            holder.binding.root.setDebouncedClickListener(
                LabelClickAction(
                    holder = holder,
                    listTag = tag
                )
            )
        }
    }
}
