/*
 * Binds a ranked news row. bindNews sets a hot badge for the first three ranks, fills in title,
 * source and time, and applies the read-state colour through bindMeta. It also loads the source
 * icon and news image and installs the row and icon click listeners. NewsItemClickListener reuses
 * bindMeta to recolour the row after a click without rebinding everything else.
 */
package app.news.list

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import app.feed.ui.CouponListenClickListener
import app.news.util.bindNewsImage
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding
import app.newslist.ListClickEvent

class TopNewsViewHolder(
    val context: Context,
    val binding: ItemNewsDetailBinding,
    val onClickListener: (view: View, data: Any, event: ListClickEvent) -> Unit,
    val onFailLoadImage: (view: View, data: Any, event: ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val RANK_DEFAULT = 0
    }


    fun bindNews(news: News, rank: Int) {
        // Ranks 0, 1 and 2 select icon_hot1, icon_hot2 and icon_hot3; any other rank, including
        // negatives, hides the badge. Every branch sets visibility explicitly, so a recycled view
        // drops a badge left from an earlier row.
        when (rank) {
            0 -> {
                binding.topNum.visibility = View.VISIBLE
                binding.topNum.setImageResource(R.drawable.icon_hot1)
            }
            1 -> {
                binding.topNum.visibility = View.VISIBLE
                binding.topNum.setImageResource(R.drawable.icon_hot2)
            }
            2 -> {
                binding.topNum.visibility = View.VISIBLE
                binding.topNum.setImageResource(R.drawable.icon_hot3)
            }
            else -> {
                binding.topNum.visibility = View.GONE
            }
        }


        binding.newsTitle.text = news.title
        binding.sourceName.text = news.mediaName
        binding.publishTime.text = news.getPublish(context)

        // bindMeta writes publishTime again from the same getPublish call before it sets the title
        // colour.
        bindMeta(news)
        Glide.with(binding.sourceIcon).load(news.mediaIconUrl).into(binding.sourceIcon)

        bindNewsImage(news, binding, onFailLoadImage)
        // Both listeners are replaced on every bind, so a click always refers to the news item
        // most recently bound to this holder.
        binding.root.setOnClickListener(NewsItemClickListener(news, this))
        binding.sourceIcon.setOnClickListener(CouponListenClickListener(this, news, 1))
    }

    fun bindMeta(news: News) {
        binding.publishTime.text = news.getPublish(context)
        if (news.isRead == 1) {
            binding.newsTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t3
                )
            )
        } else {
            binding.newsTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.t1
                )
            )
        }
    }
}
