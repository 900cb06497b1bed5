/*
 * Election banner row holder that keeps its binding, creation context and shared click listener;
 * ElectionBannerClick reads its binding to open the election screen.
 */
package app.feed.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemElectionBannerBinding

internal class LocalNewsViewHolder(val context: Context, binding: ItemElectionBannerBinding, onClickListener: (View, Any, ListClickEvent) -> Unit) :
    RecyclerView.ViewHolder(binding.root) {

    val binding = binding
    val onClickListener = onClickListener
}
