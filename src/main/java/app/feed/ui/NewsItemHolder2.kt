/*
 * Binds a news detail row whose picture handling depends on the item's objType, loads pictures
 * through Glide and reports taps through onClickLister. bind fills texts and pictures and sets the
 * listeners. bindPublishAndRead is shared by bind and the tap handler to redraw the time and read
 * color. onViewRecycled clears the pending picture load when the row is recycled.
 */
package app.feed.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.bindNewsImage
import app.ui.common.PlaceholderDrawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide as ImageLoader

class NewsItemHolder2(
    private val context: Context,
    private val binding: ItemNewsDetailBinding,
    val onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    private val onFailLoadImage: Function3<View, Any, ListClickEvent, Unit>
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(new: News) {
        binding.title.text = new.showTitle
        binding.sourceName.text = new.showMediaName
        binding.publishTime.text = new.getPublish(context)
        bindPublishAndRead(new)
        val sourceIcon = binding.sourceIcon
        ImageLoader.with(sourceIcon).load(new.mediaIconUrl).into(sourceIcon)
        // Only the New, Post and Discuss types touch the image area; any other objType leaves
        // newsImageView with the visibility it already had.
        when {
            new.objType == ObjTypeEnum.New.type -> {
                bindNewsImage(new, binding, onFailLoadImage)
            }
            new.objType == ObjTypeEnum.Post.type -> {
                // A post shows its image area only when firstImg is non-empty; an empty or null
                // URL hides it.
                val postImage = new.firstImg
                if (!TextUtils.isEmpty(postImage)) {
                    binding.newsImageView.visibility = View.VISIBLE
                    ImageLoader.with(binding.newsImage)
                        .load(postImage)
                        .placeholder(PlaceholderDrawable(binding.newsImage.context))
                        .into(binding.newsImage)
                } else {
                    binding.newsImageView.visibility = View.GONE
                }
            }
            new.objType == ObjTypeEnum.Discuss.type -> {
                // Discussions never show a picture.
                binding.newsImageView.visibility = View.GONE
            }
        }
        binding.root.setOnClickListener {
            // Marked read and redrawn before the click is handed on.
            new.setRead(1)
            bindPublishAndRead(new)
            onClickLister.invoke(it, new, ListClickEvent.CLICK_NEW)
        }
        // Other types clear the long press listener, so a reused holder does not keep the one set
        // for an earlier favor item.
        if (new.type == "favor") {
            binding.root.setOnLongClickListener(FavorLongClickListener(this, new))
        } else {
            binding.root.setOnLongClickListener(null)
        }
    }
    /** Drops the row's picture load when the row is recycled. */
    fun onViewRecycled() {
        try {
            // Exceptions from clearing are printed and swallowed, so recycling goes on.
            ImageLoader.with(binding.newsImage).clear(binding.newsImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindPublishAndRead(new: News) {
        binding.publishTime.text = new.getPublish(context)
        // isRead() of 1 gives the t3 title color and anything else gives t1; the tap handler sets
        // 1 first, so the title dims at once.
        if (new.isRead() == 1) {
            binding.title.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t3
                )
            )
        } else {
            binding.title.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t1
                )
            )
        }
    }
}
