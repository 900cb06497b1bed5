package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemNewsImageBinding

/**
 * Has separate callbacks for clicks and for failed image loads, both with the same signature.
 */
internal class ImageLoadViewHolder(
    internal val binding: ItemNewsImageBinding,
    internal val onClickLister: (view: View, any: Any, event: ListClickEvent) -> Unit,
    internal val onFailLoadImage: (view: View, any: Any, event: ListClickEvent) -> Unit
) :
    RecyclerView.ViewHolder(binding.root)
