/*
 * Binds favourite news into rows through a ListAdapter whose DIFF matches rows by news id, so a
 * newly submitted list updates rows in place. Each bind sets the texts, asks onImage to load the
 * cover, and sets three click listeners that pass the list item together with a click type. Only
 * CommonSmallItem entries are bound.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import base.ClickType
import com.telrenia.android.dailynews.databinding.ItemFavorNewsBinding
import com.telrenia.android.localnews.model.NewsModel

/**
 * The favourite news rows: title, cover, media and a more button. Taps go to onClick (the row, the
 * media icon, the more button); the cover is handed to onImage to be loaded.
 */
class FavorNewsAdapter(
    private val context: Context,
    private val onClick: (View, Any, ClickType) -> Unit,
    private val onImage: (View, Any, ClickType) -> Unit,
) : ListAdapter<NewsModel, FavorNewsAdapter.Holder>(DIFF) {

    class Holder(val binding: ItemFavorNewsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemFavorNewsBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        /**
         * Any other NewsModel kind returns here, so nothing in the row is set for it.
         */
        val news = (item as? NewsModel.CommonSmallItem)?.news ?: return
        holder.binding.apply {
            tvTitle.text = news.title
            tvMediaName.text = news.mediaName
            onImage(ivCover, news, ClickType.ON_GLIDE_LARGE_CALL_BACK)
            // The click listeners pass item, the NewsModel wrapper, while onImage above gets the
            // inner news object.
            root.setOnClickListener { onClick(it, item, ClickType.ON_CLICK_ITEM) }
            ivMediaIcon.setOnClickListener { onClick(it, item, ClickType.ON_CLICK_MEDIA_ICON) }
            ivMore.setOnClickListener { onClick(it, item, ClickType.ON_ITEM_CHILD_CLICK_ACTION_MORE) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<NewsModel>() {
            // Rows match by newsId. Two models that are not CommonSmallItem both give null, so
            // they count as the same item.
            override fun areItemsTheSame(a: NewsModel, b: NewsModel) =
                (a as? NewsModel.CommonSmallItem)?.news?.newsId == (b as? NewsModel.CommonSmallItem)?.news?.newsId

            // Contents compare by equality, so a change in any field of the model rebinds the row.
            override fun areContentsTheSame(a: NewsModel, b: NewsModel) = a == b
        }
    }
}
