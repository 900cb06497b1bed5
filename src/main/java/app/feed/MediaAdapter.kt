/*
 * Shows media sources grouped by category as a sectioned list. Each CategoryMediaItem is one
 * section: its header shows the title and an expand arrow, and its rows show each media's name,
 * icon and follow button. Section counts, row counts and binds all read categoryItems, and
 * expansion state comes from the SectionedAdapter base through isExpanded and
 * onSectionExpandedChanged. Holders are built by finding child views by id and constructing the
 * bindings directly. Row taps go to clickListener, while follow taps update the button at once and
 * report to followListener.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide as ImageLoader
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.CategoryMediaItem
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.dailynews.databinding.ItemDiscoveryMediaBinding
import com.telrenia.android.dailynews.databinding.ItemMediaSecondCategoryBinding
import sectioned.SectionedAdapter

class MediaAdapter(
    private val context: Context,
    private val clickListener: (View, Any) -> Unit,
    private val followListener: (View, NewsMedia, Boolean) -> Unit,
) : SectionedAdapter<SectionedAdapter.Holder>() {

    /**
     * Each entry is one section; nothing here notifies on change, so callers must refresh the
     * adapter after editing it.
     */
    var categoryItems: MutableList<CategoryMediaItem> = mutableListOf()

    override fun getSectionCount(): Int {
        return categoryItems.size
    }

    override
    fun getItemCountInSection(section: Int): Int {
        // Out-of-range sections count as empty; for example, section 3 of a three-item list gives
        // 0.
        return if (categoryItems.size > section) {
            categoryItems[section].medias.size
        } else {
            0
        }
    }

    override fun onBindHeaderViewHolder(holder: Holder, section: Int, payloads: MutableList<Any?>) {
        // Header binds for any other holder type are ignored.
        if (holder !is SectionHeaderHolder) return
        if (categoryItems.size > section) {
            val item = categoryItems[section]
            holder.binding.name.text = item.title
            // The first category (position 0) gets no top margin, and later ones get 16dp
            // converted to pixels. Both branches set the margin because recycled headers keep
            // whatever margin they had before.
            if (item.position != 0) {
                if (holder.binding.root.layoutParams is RecyclerView.LayoutParams) {
                    val manager: RecyclerView.LayoutParams =
                        holder.binding.root.layoutParams as RecyclerView.LayoutParams
                    manager.setMargins(0, 16.dipToPx().toInt(), 0, 0)
                }
            } else {
                if (holder.binding.root.layoutParams is RecyclerView.LayoutParams) {
                    val manager: RecyclerView.LayoutParams =
                        holder.binding.root.layoutParams as RecyclerView.LayoutParams
                    manager.setMargins(0, 0, 0, 0)
                }
            }
            // Headers are bound with the section's current expansion state. Later changes arrive
            // through onSectionExpandedChanged.
            holder.setExpanded(isExpanded(section))
        }
    }

    override fun onBindItemViewHolder(
        holder: Holder,
        section: Int,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (holder !is MediaItemHolder) return
        if (categoryItems.size > section) {
            val item = categoryItems[section]
            if (item.medias.size > position) {
                item.medias[position]?.let { media ->
                    holder.binding.tvMedia.text = media.mediaName
                    // Icons are loaded with Glide into the row's image view, cached on disk in
                    // every form and center-cropped.
                    ImageLoader.with(holder.binding.ivMediaIcon).load(media.iconUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop()
                        .into(holder.binding.ivMediaIcon)
                    holder.binding.root.setDebouncedClickListener { v ->
                        holder.clickListener(v, media)
                    }
                    var hideLine: Boolean = media.hideLine
                    // Visibility is set both ways because recycled rows keep their previous value.
                    if (hideLine) {
                        holder.binding.line.visibility = View.GONE
                    } else {
                        holder.binding.line.visibility = View.VISIBLE
                    }
                    // baseline is media.follow at bind time. Each tap shows the opposite of
                    // media.follow as read at tap time and passes baseline to followListener; for
                    // example, follow = 1 shows Following, and a tap then shows Follow and reports
                    // true.
                    val baseline = media.follow == 1
                    var currentFollow = baseline
                    holder.setFollowing(currentFollow)

                    holder.binding.tvFollow.setDebouncedClickListener {
                        currentFollow = (media.follow == 1).not()
                        holder.setFollowing(currentFollow)
                        holder.followListener(it, media, baseline)
                    }
                }
            }
        }
    }

    /** Redraws one media row after its follow state changed elsewhere (the row reads media.follow). */
    fun changeFollowState(following: Boolean, section: Int, position: Int) {
        // Collapsed sections have no rows in the list, so only expanded ones are notified;
        // adapterPosition maps the section and row to a flat position. The Boolean is sent as a
        // payload, but the row bind ignores payloads and redraws from media.follow.
        if (isExpanded(section)) notifyItemChanged(adapterPosition(section, position), following)
    }

    /**
     * Keeps the header arrow in step when the base class toggles a section.
     */
    override fun onSectionExpandedChanged(holder: Holder, expanded: Boolean) {
        if (holder is SectionHeaderHolder) {
            holder.setExpanded(expanded)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_discovery_media, parent, false)
        // The layout root must be a ConstraintLayout, or the cast throws.
        val rootView = view as ConstraintLayout
        // Each required child is looked up by id; a missing one throws a NullPointerException
        // naming the resource.
        val ivMediaIcon = ViewBindings.findChildViewById<ShapeableImageView>(rootView, R.id.iv_media_icon)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(
                R.id.iv_media_icon)}")
        val line = ViewBindings.findChildViewById<View>(rootView, R.id.line)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(
                R.id.line)}")
        val tvFollow = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_follow)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(
                R.id.tv_follow)}")
        val tvMedia = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_media)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(
                R.id.tv_media)}")
        val binding = ItemDiscoveryMediaBinding(rootView, ivMediaIcon, line, tvFollow, tvMedia)
        // Holders get the adapter's context, which setFollowing uses for string lookups.
        return MediaItemHolder(context, binding, clickListener, followListener)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_media_second_category, parent, false)
        val rootView = view as ConstraintLayout
        val icon = ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.icon)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(
                R.id.icon)}")
        val name = ViewBindings.findChildViewById<TextView>(rootView, R.id.name)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(
                R.id.name)}")
        val binding = ItemMediaSecondCategoryBinding(rootView, icon, name)
        return SectionHeaderHolder(context, binding, clickListener)
    }

    inner class MediaItemHolder(
        private val context: Context,
        val binding: ItemDiscoveryMediaBinding,
        val clickListener: (View, NewsMedia) -> Unit,
        val followListener: (View, NewsMedia, Boolean) -> Unit,
    ) : Holder(binding.root) {


        /**
         * The selected state and the label switch together between Following and Follow.
         */
        fun setFollowing(following: Boolean) {
            if (following) {
                binding.tvFollow.isSelected = true
                binding.tvFollow.text = context.getString(R.string.App_Following)
            } else {
                binding.tvFollow.isSelected = false
                binding.tvFollow.text = context.getString(R.string.App_Common_Follow)
            }
        }
    }

    inner class SectionHeaderHolder(
        private val context: Context,
        val binding: ItemMediaSecondCategoryBinding,
        val clickListener: (View, Any) -> Unit,
    ) : Holder(binding.root) {

        /**
         * Shows an up arrow when expanded and a down arrow when collapsed.
         */
        fun setExpanded(expanded: Boolean) {
            if (expanded) {
                binding.icon.setImageResource(R.drawable.icon_line_arrow_upper_small)
            } else {
                binding.icon.setImageResource(R.drawable.icon_line_arrow_lower_small)
            }
        }
    }


}
