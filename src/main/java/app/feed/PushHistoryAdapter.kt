/*
 * Renders a list of NewsListItem entries in a RecyclerView as three kinds of row: a divider
 * showing a notice-record text, a notification prompt, and push-news rows. getItemViewType maps
 * each item's class to a type code, onCreateViewHolder inflates the matching layout and builds the
 * holder, and onBindViewHolder fills it by checking the holder's runtime class. The public items
 * list is read directly by every position lookup, and the adapter never signals changes itself.
 * The two constructor callbacks go into the holders, and onViewRecycled cancels image work on news
 * rows.
 */
package app.feed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide as ImageLoader
import app.feed.ui.NewsItemHolder
import app.news.util.loadNewsImage
import app.newsdetail.AllowNoticeViewHolder
import app.newslist.ListClickEvent
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.AllowNoticeBinding
import com.telrenia.android.dailynews.databinding.ItemHistoryPushNewsBinding
import com.telrenia.android.dailynews.databinding.ItemLatestRecordBinding
import java.util.regex.Pattern

/**
 * onClickLister receives the clicked view, the bound data and an event, and is shared by news and
 * prompt rows. onFailLoadImage goes only to news holders, which pass it on to loadNewsImage.
 */
class PushHistoryAdapter(
    private val onClickLister: (view: View, data: Any, event: ListClickEvent) -> Unit,
    private val onFailLoadImage: (view: View, data: Any, event: ListClickEvent) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and every position lookup read this list directly, so whoever edits or replaces
     * it must notify the adapter to keep positions in step.
     */
    var items = arrayListOf<NewsListItem>()
    /**
     * The divider row uses the literal code 0, so these two codes must stay different from 0 and
     * from each other.
     */
    private val viewTypeItem = 1
    private val viewTypeHeader = 2

    /**
     * For example, [NotificationPrompt, NewsItem, LastReadDivider] gives codes 2, 1, 0; any class
     * other than the first two falls to 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] is NewsListItem.LastReadDivider -> 0
            items[position] is NewsListItem.NotificationPrompt -> viewTypeHeader
            else -> viewTypeItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_latest_record, parent, false)
                // Fails at once with the resource name if the layout has no tip view, instead of
                // building a binding around a null.
                val tip = ViewBindings.findChildViewById<TextView>(view, R.id.tip)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.tip)
                    )
                // The layout root must be a ConstraintLayout, or this cast throws
                // ClassCastException.
                AppealHelper(ItemLatestRecordBinding(view as ConstraintLayout, tip))
            }
            viewTypeHeader -> {
                // Only the holder is built here; its listeners are attached later, on each bind,
                // through bindListeners.
                AllowNoticeViewHolder(
                    AllowNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onClickLister, ""
                )
            }
            else -> {
                // Any other code, including 1, inflates the push-news row and looks up its twelve
                // child views one at a time. Each lookup throws with its resource name if that
                // view is absent.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_history_push_news, parent, false)
                val ivSmallComment =
                    ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_small_comment)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.iv_small_comment)
                        )
                val ivSmallLike =
                    ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_small_like)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.iv_small_like)
                        )
                val ivType = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_type)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.iv_type)
                    )
                val llSmallContent =
                    ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.ll_small_content)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.ll_small_content)
                        )
                val newsImageSmall =
                    ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.news_image_small)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.news_image_small)
                        )
                val newsImageSmallTop =
                    ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.news_image_small_top)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.news_image_small_top)
                        )
                val newsTitleSmall =
                    ViewBindings.findChildViewById<TextView>(view, R.id.news_title_small)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.news_title_small)
                        )
                val tvSmallComment =
                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_small_comment)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.tv_small_comment)
                        )
                val tvSmallContent =
                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_small_content)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.tv_small_content)
                        )
                val tvSmallLike = ViewBindings.findChildViewById<TextView>(view, R.id.tv_small_like)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tv_small_like)
                    )
                val tvSmallMedia = ViewBindings.findChildViewById<TextView>(view, R.id.tv_small_media)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tv_small_media)
                    )
                val viewSmall = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.view_small)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.view_small)
                    )
                // The arguments must follow the binding constructor's parameter order. Swapping
                // two views of the same type, such as the two ShapeableImageViews, would still
                // compile but bind the wrong views. The context is kept for colour lookups during
                // bind.
                NewsItemHolder(
                    parent.context,
                    ItemHistoryPushNewsBinding(
                        view as ConstraintLayout,
                        ivSmallComment,
                        ivSmallLike,
                        ivType,
                        llSmallContent,
                        newsImageSmall,
                        newsImageSmallTop,
                        newsTitleSmall,
                        tvSmallComment,
                        tvSmallContent,
                        tvSmallLike,
                        tvSmallMedia,
                        viewSmall
                    ), onClickLister, onFailLoadImage
                )
            }
        }
    }

    /**
     * Only news rows load images, so only they are cleared. Clearing both image views cancels
     * pending loads, so a reused row cannot show or receive another item's picture.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NewsItemHolder) {
            try {
                ImageLoader.with(holder.binding.newsImageSmall)
                    .clear(holder.binding.newsImageSmall)
                ImageLoader.with(holder.binding.newsImageSmallTop)
                    .clear(holder.binding.newsImageSmallTop)
            } catch (e: Exception) {
                // A failure here is only printed, so recycling carries on.
                e.printStackTrace()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Work is chosen by holder class, not by view type, in three separate checks; a holder matches
     * at most one of them.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder is AppealHelper) {
            val binding = holder.binding
            // The text comes from a string resource each time, so the divider carries no per-item
            // data.
            binding.tip.text = binding.root.context.getString(R.string.App_History_Notice_Record)
        }

        // Both checks must pass. Any item class that is not a divider or prompt gets a
        // NewsItemHolder, but only a NewsItem is bound; any other such item leaves the row's
        // previous content.
        if (holder is NewsItemHolder && items[position] is NewsListItem.NewsItem) {
            val data: News = (items[position] as NewsListItem.NewsItem).news
            val smallImg = holder.binding.newsImageSmall
            // Only the value 1 counts as read and gets a transparent background; any other value
            // gets the c5_7 highlight.
            if (data.isRead() == 1) {
                holder.binding.viewSmall.setBackgroundColor(Color.TRANSPARENT)
            } else {
                holder.binding.viewSmall.setBackgroundColor(
                    ContextCompat.getColor(holder.context, R.color.c5_7)
                )
            }
            // With a cover image the small image shows and the text block hides; both image views
            // go to loadNewsImage with a null third argument.
            if (data.hasCover()) {
                smallImg.visibility = View.VISIBLE
                holder.binding.llSmallContent.visibility = View.GONE
                val largeImg = holder.binding.newsImageSmallTop
                loadNewsImage(
                    smallImg,
                    largeImg,
                    null,
                    data,
                    holder.onFailLoadImage
                )
            } else {
                // Without a cover, the text block takes the image's place.
                smallImg.visibility = View.GONE
                holder.binding.llSmallContent.visibility = View.VISIBLE
                // Preview text without line breaks, falling back to the raw content
                holder.binding.tvSmallContent.text = data.content?.let {
                    // Each line break is removed, and "\r\n" is tried first so it goes as one
                    // unit: "a\r\nb\nc" becomes "abc".
                    val matcher = Pattern.compile("\r\n|\r|\n|\n\r").matcher(it)
                    // trim stays empty when no break is found, which makes ifEmpty below return
                    // the raw text.
                    var trim = ""
                    if (matcher.find()) {
                        trim = matcher.replaceAll("")
                    }
                    // If the content is only breaks, such as "\n\n", the result is empty and the
                    // raw content is shown. A null content shows "".
                    trim.ifEmpty {
                        it
                    }
                } ?: ""
            }

            holder.binding.tvSmallMedia.text = data.mediaName
            val title = holder.binding.newsTitleSmall
            title.text = data.title
            // The news id is stored in the title view's tag, which lets code that holds the view
            // get the id back.
            title.tag = data.id
            // Runs after the adapter's own field setup, so anything bindNews sets on these same
            // views wins.
            holder.bindNews(data)
            // The listener is replaced on every bind so that it captures this row's current data,
            // not the data of an item shown earlier.
            holder.binding.root.setOnClickListener { holder.onClickLister(it, data, ListClickEvent.CLICK_NEW) }
        }


        // Listeners are attached again on every bind, including each time the holder is reused.
        if (holder is AllowNoticeViewHolder) {
            holder.bindListeners()
        }
    }
}
