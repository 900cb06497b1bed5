/*
 * Binds time trending entries from a mutable list into one shared row layout with keywords, title
 * and a 1-based rank, and hides the hot label. Each holder gets the outer click listener. Each
 * bind also attaches a TrendingClickListener made from the holder, the entry's news and the entry.
 */
package ui.home.news

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsInfo
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemBinding

class TimeTrendingAdapter(
    private val items: MutableList<TimeTrendingNewsInfo>,
    private val clickListener: Function3<View, Any, ListClickEvent, Unit>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One binding and holder type serves every view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding, clickListener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Binding reads items on each call, so changes to the mutable list appear only after the
     * adapter is notified.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val content = item.news
        // Holders other than ItemViewHolder are not bound.
        when (holder) {
            is ItemViewHolder -> {
                holder.binding.apply {
                    // Keywords come from the entry's own getKeywordString rather than a raw field.
                    tvKeywords.text = item.getKeywordString()
                    // The hot label is hidden on every bind, so no row shows a hot value.
                    tvHot1.isVisible = false
                    // Entries without news get the c5 title color and the fallback string
                    // resource, and entries with news get t1 and their title.
                    if (content == null) {
                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.c5))
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.t1))
                    }
                    tvTitle.text = item.news?.title ?: tvTitle.context.getString(R.string.App_ViewHideNews)
                    // Rank is position plus one, so position 2 shows "3.".
                    tvIndex.text = "${position.inc()}."
                    itemLayout.setOnClickListener(
                        TrendingClickListener(
                            holder,
                            content,
                            item
                        )
                    )

                    // The top three positions have separate colors, and from position 3 on every
                    // row uses the same one; setting a color in each branch overrides whatever a
                    // recycled row had.
                    when (position) {
                        0 -> tvIndex.setTextColor(Color.parseColor("#F0483F"))
                        1 -> tvIndex.setTextColor(Color.parseColor("#F47D49"))
                        2 -> tvIndex.setTextColor(Color.parseColor("#FFC224"))
                        else ->  {
                            tvIndex.setTextColor(Color.parseColor("#00A7E6"))
                        }
                    }
                }

            }
        }
    }
}
