package ui.home.news

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemBinding

/**
 * Binds each daily trending entry from a fixed list into one shared row layout that shows the
 * keywords, a formatted hot value, the title and a 1-based rank. Each holder gets the outer click
 * listener, and each bind also sets a DailyTrendClickListener built from the holder, the entry's
 * news and the entry itself.
 */
class DailyTrendingAdapter(
    private val items: List<DailyTrendingNewsInfo>,
    private val clickListener: Function3<View, Any, ListClickEvent, Unit>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every view type gets the same binding and holder type, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding, clickListener)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val content = item.news
        // Only BindingViewHolder rows are bound, and holders of any other type are left as they
        // are.
        when (holder) {
            is BindingViewHolder -> {
                holder.binding.apply {
                    // Null keywords become empty text, so a recycled row never keeps the keywords
                    // of the row it showed before.
                    tvKeywords.text = item.keywords ?: ""
                    tvHot1.text = item.formatHot()
                    // When the entry has no news, the title falls back to a string resource and is
                    // drawn in c5; otherwise the news title is drawn in t1.
                    tvTitle.text = item.news?.title ?: tvTitle.context.getString(R.string.App_ViewHideNews)
                    if (content == null) {
                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.c5))
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.t1))
                    }
                    // Position is 0-based, so position 0 shows "1." and position 9 shows "10.".
                    tvIndex.text = "${position.inc()}."
                    // The listener is replaced on every bind, so a recycled row reports the entry
                    // it now shows.
                    itemLayout.setOnClickListener(
                        DailyTrendClickListener(
                            holder,
                            content,
                            item
                        )
                    )

                    // Positions 0, 1 and 2 each get their own index color, and every later
                    // position shares one. Every branch sets a color, so a recycled row never
                    // keeps an earlier rank color.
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
