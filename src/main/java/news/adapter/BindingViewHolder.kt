/*
 * RecyclerView holder for an ItemNewsBinding root; the binding itself is not kept.
 */
package news.adapter

import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.ItemNewsBinding

class BindingViewHolder(binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root)
