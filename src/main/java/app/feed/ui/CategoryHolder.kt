/*
 * Colours a category chip in the discovery list. updateSelected picks text and background colours
 * for the selected or unselected state, and updateStyle sets the unselected text colour with one
 * of two background drawables. Each call overwrites the other's background, so whichever runs last
 * decides the look.
 */
package app.feed.ui

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.telrenia.android.dailynews.databinding.ItemDiscoveryCategoryBinding

class CategoryHolder(private val context: Context,
                            val binding: ItemDiscoveryCategoryBinding,
                            val onClickListener: (position: Int, category: NewsTopCategory) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    fun updateSelected(selected: Boolean) {
        // Selected uses t1 on c1 and unselected uses t2 on c2, both as flat background colours.
        if (selected) {
            binding.root.setTextColor(ContextCompat.getColor(context, R.color.t1))
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.c1))
        } else {
            binding.root.setTextColor(ContextCompat.getColor(context, R.color.t2))
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.c2))
        }
    }

    fun updateStyle(discoveryStyle: Boolean) {
        binding.root.setTextColor(ContextCompat.getColor(context, R.color.t2))
        if (!discoveryStyle) {
            binding.root.setBackgroundResource(R.drawable.ic_shape_discovery_1)
        } else {
            binding.root.setBackgroundResource(R.drawable.ic_shape_discovery_2)
        }
    }
}
