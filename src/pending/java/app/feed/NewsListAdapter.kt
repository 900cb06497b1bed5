/*
 * Shows news as image banners and, for non-VIP users, inserts one subscription banner. setNews
 * wraps each News in ListItem.PureNews, may insert a ListItem.ShortSubItem, and refreshes the
 * whole list. View type 0 marks the subscription item and 1 every other item. onCreateViewHolder
 * builds a SourceViewHolder or ImageBannerHolder from that type, and onBindViewHolder binds by
 * holder class, passing a News only to image banners.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.model.News
import app.feed.ui.ImageBannerHolder
import app.feed.ui.SourceViewHolder
import app.newslist.ListClickEvent
import api.UserSession
import com.telrenia.android.dailynews.databinding.NewsBannerBinding
import com.telrenia.android.dailynews.databinding.SubscribeBannerBinding

class NewsListAdapter(private val context: Context, private val onFailLoadImage: (View, Any, ListClickEvent) -> Unit, private val onClickLister: (View, Any, ListClickEvent) -> Unit, private val from: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rebuilt from scratch on each setNews call and never changed anywhere else.
     */
    private val items = ArrayList<ListItem>()

    fun setNews(list: List<News>) {
        items.clear()
        items.addAll(list.map { ListItem.PureNews(it) })
        // Non-VIP users get a subscription banner as the third item
        if (!UserSession.isVip && items.size >= 2) {
            // With 5 news the banner goes to index 2 and the list holds 6 entries; with exactly 2
            // it is appended last; with 1 or none no banner is added.
            items.add(2, ListItem.ShortSubItem())
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val list = items[position]
        return if (list is ListItem.ShortSubItem) {
            0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Must match the 0 that getItemViewType returns for ListItem.ShortSubItem.
        val TYPE_SUB = 0
        return if (viewType == TYPE_SUB) {
            val binding =
                SubscribeBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SourceViewHolder(binding, from)
        } else {
            val binding = NewsBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ImageBannerHolder(context, binding, onFailLoadImage, onClickLister, from)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binds by holder class rather than by view type; the subscription holder needs no item
        // data.
        if (holder is SourceViewHolder) {
            holder.bind()
        } else if (holder is ImageBannerHolder) {
            val item = items[position]
            if (item is ListItem.PureNews) {
                holder.bind(item.news)
            }
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }
}
