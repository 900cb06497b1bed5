/*
 * Shows a list of news rows, each inflated from ItemForyouNews and bound from newsList by
 * position. A news entry whose id is 0 becomes a fixed top-news row. Other entries show a cover
 * through loadNewsImage or a placeholder, a video or audio badge and the title. Clicks go through
 * listeners built from the holder and the news item, and onViewRecycled cancels image loads when a
 * row is recycled.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.bumptech.glide.Glide as ImageLoader
import app.feed.ui.NewsItemClickListener
import app.feed.ui.NewsItemViewHolder
import app.feed.ui.NewsSafetyClickListener
import app.news.util.loadNewsImage
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemForyouNewsBinding

/**
 * onFailLoadImage is handed to each holder and to loadNewsImage for rows that have a cover.
 */
class NewsAdapter(
    private val onClickListener: (View, Any?, ListClickEvent) -> Unit,
    private val onFailLoadImage: (View?, Any?, ListClickEvent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val newsList =  ArrayList<News>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewBinding =
            ItemForyouNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NewsItemViewHolder(viewBinding, onClickListener, onFailLoadImage)
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsItemViewHolder).run {
            val news = newsList.get(position)
            // An id of 0 marks the top-news entry
            if (news.newsId == 0L) {
                binding.tvTitle.text = binding.tvTitle.context.getString(R.string.App_Top_News)
                binding.tvTitle.minLines = 1
                binding.btnTopShow.visibility = View.VISIBLE
                binding.ivPlayer.visibility = View.GONE
                binding.ivNews.setImageResource(R.drawable.ic_hot_push)
                // The top row uses NewsSafetyClickListener, and the return below ends the bind
                // early, so the cover, badge, title and normal click listener further down are
                // skipped.
                binding.root.setOnClickListener(NewsSafetyClickListener(this, news, 0))
                return
            } else {
                // A recycled holder may come from the top-news row, so its button is hidden and
                // the three-line title minimum restored.
                binding.btnTopShow.visibility = View.GONE
                binding.tvTitle.minLines = 3
            }

            if (news.hasCover()) {
                loadNewsImage(
                    binding.ivNews,
                    binding.ivNewsTop,
                    null,
                    news,
                    onFailLoadImage,
                )
            }  else {
                binding.ivNews.setImageResource(R.drawable.small_news_loading_foryou_top)
            }
            if (news.isVideoNews()) {
                binding.ivPlayer.setImageResource(R.drawable.icon_video)
                binding.ivPlayer.visibility = View.VISIBLE
            } else if (news.isVoiceNews()) {
                binding.ivPlayer.visibility = View.VISIBLE
                // Voice items without a cover replace the placeholder set above with their own
                // background.
                if(!news.hasCover()){
                    binding.ivNews.setImageResource(R.drawable.hear_background)
                }
                binding.ivPlayer.setImageResource(R.drawable.ic_audio_frequency_list)
            } else {
                // Reset because a recycled holder may still show a badge.
                binding.ivPlayer.visibility = View.GONE
            }
            binding.tvTitle.text = news.title
            binding.root.setOnClickListener(NewsItemClickListener(this, news, 0))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as NewsItemViewHolder).run {
            // Both image views are cleared; any exception is printed and dropped so recycling
            // continues.
            try {
                ImageLoader.with(binding.ivNews).clear(binding.ivNews)
                ImageLoader.with(binding.ivNewsTop).clear(binding.ivNewsTop)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
