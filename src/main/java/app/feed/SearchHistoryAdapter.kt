/*
 * Lists search history keywords from mKeyList, one text row each. Each bind sets the row's text
 * and a debounced TagClickAction carrying the holder and its keyword, while the caller's callback
 * reaches the holder at creation.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.TagListViewHolder
import app.feed.ui.TagClickAction
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.ItemSearchHistoryBinding

class SearchHistoryAdapter(private val onClickListener: (View?, String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adding to or removing from this list does not notify the adapter; the caller must notify it.
     */
    val mKeyList = ArrayList<String>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewBinding =
            ItemSearchHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagListViewHolder(viewBinding, onClickListener)
    }

    override fun getItemCount(): Int {
        return mKeyList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TagListViewHolder).run {
            val key = mKeyList[position]
            binding.tvKey.text = key
            binding.tvKey.setDebouncedClickListener(TagClickAction(this, key))
        }
    }
}
