/*
 * Shows a media's page as a paged list of one header row and then news rows. The rows are built in
 * code rather than inflated: a vertical LinearLayout holds a title, two smaller text lines and, in
 * news rows only, a cover. getItemViewType picks the row shape, onBindViewHolder fills the row by
 * model kind, and SAME_ROW lets paging diff each new page against the old.
 */
package adapters

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import base.ClickType
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.MediaDetailModel

/**
 * The rows of a media's page. The header shows the media's name, its follow button
 * (MEDIA_FOLLOW_VIEW) and its home page link (MEDIA_INFO_LINK_VIEW); a news row shows its title
 * and cover (NEWS_LIST_VIEW) and its comment count (NEWS_COMMENT_VIEW). Covers are handed to
 * [onLoadImage] (LOAD_CACHE_IMAGE).
 */
class MediaDetailAdapter(
    private val context: Context,
    private val onClick: (View, Any, ClickType) -> Unit,
    private val onLoadImage: (View, Any, ClickType) -> Unit,
) : PagingDataAdapter<MediaDetailModel, RecyclerView.ViewHolder>(SAME_ROW) {

    private class RowHolder(val row: LinearLayout, val title: TextView, val second: TextView, val third: TextView, val cover: ShapeableImageView) :
        RecyclerView.ViewHolder(row)

    /**
     * peek reads the item without starting a page load, unlike getItem. A null placeholder is not
     * a header, so it gets type 1.
     */
    override fun getItemViewType(position: Int) = if (peek(position) is MediaDetailModel.MediaHeaderItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is 12dp in pixels. It is also the unit for the cover height below.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        fun text(size: Float) = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setTextColor(ContextCompat.getColor(context, R.color.t1))
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val cover = ShapeableImageView(context)
        // The header title is 20sp and a news title 16sp. Both lower lines are 13sp.
        val holder = RowHolder(row, text(if (viewType == 0) 20f else 16f), text(13f), text(13f), cover)
        row.addView(holder.title)
        // The cover height is padding * 14, that is 12dp * 14 = 168dp on any screen. Header rows
        // never add the cover to their layout, though their holder still keeps one.
        if (viewType == 1) row.addView(cover, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 14))
        row.addView(holder.second)
        row.addView(holder.third)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder as RowHolder
        // getItem can start loading the next page. A null placeholder falls to else, so the row
        // keeps what it showed before.
        when (val item = getItem(position)) {
            is MediaDetailModel.MediaHeaderItem -> {
                val media = item.newsMedia
                row.title.text = media.mediaName
                // follow == 1 shows the following label, and any other value shows the follow
                // label.
                row.second.text = context.getString(if (media.follow == 1) R.string.App_Following else R.string.App_Common_Follow)
                row.second.setOnClickListener { onClick(it, media, ClickType.MEDIA_FOLLOW_VIEW) }
                row.third.text = media.homeUrl
                row.third.setOnClickListener { onClick(it, media, ClickType.MEDIA_INFO_LINK_VIEW) }
                // In the header, only the follow and link lines take a tap, not the row itself.
                row.row.setOnClickListener(null)
            }
            is MediaDetailModel.MediaNewsItem -> {
                val news = item.news
                row.title.text = news.showTitle
                row.second.text = news.showMediaName
                row.third.text = news.commentCount.toString()
                row.third.setOnClickListener { onClick(it, news, ClickType.NEWS_COMMENT_VIEW) }
                row.row.setOnClickListener { onClick(it, news, ClickType.NEWS_LIST_VIEW) }
                // Visibility is set on every bind because a recycled row may have hidden its cover
                // for an earlier item.
                row.cover.visibility = if (news.hasCover()) View.VISIBLE else View.GONE
                if (news.hasCover()) onLoadImage(row.cover, news, ClickType.LOAD_CACHE_IMAGE)
            }
            else -> Unit
        }
    }

    companion object {
        private val SAME_ROW = object : DiffUtil.ItemCallback<MediaDetailModel>() {
            override fun areItemsTheSame(oldItem: MediaDetailModel, newItem: MediaDetailModel) = when {
                // Items of the same kind match by id. A header against a news item never matches,
                // so a change of kind is a removal plus an insertion.
                oldItem is MediaDetailModel.MediaNewsItem && newItem is MediaDetailModel.MediaNewsItem -> oldItem.news.newsId == newItem.news.newsId
                oldItem is MediaDetailModel.MediaHeaderItem && newItem is MediaDetailModel.MediaHeaderItem -> oldItem.newsMedia.mediaId == newItem.newsMedia.mediaId
                else -> false
            }

            // Contents compare by equality, so any changed field rebinds the row.
            override fun areContentsTheSame(oldItem: MediaDetailModel, newItem: MediaDetailModel) = oldItem == newItem
        }
    }
}
