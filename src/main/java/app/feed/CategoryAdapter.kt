/*
 * Binds a fixed list of top categories into text cells and marks which cell is selected or styled.
 * A full bind picks the look from expandMode and position, sets the name, and attaches a debounced
 * CategoryClickAction carrying the holder, position and category. Partial binds with an Int
 * payload change only selection or style, without resetting the text or the listener. Holders
 * receive the adapter's click callback when they are created.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.CategoryClickAction
import app.feed.ui.CategoryHolder
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.telrenia.android.dailynews.databinding.ItemDiscoveryCategoryBinding

/**
 * 栏目adapter
 */
class CategoryAdapter(
    private val context: Context,
    private val categories: List<NewsTopCategory>,
    private val onClickListener: (Int, NewsTopCategory) -> Unit,
) : RecyclerView.Adapter<CategoryHolder>() {

    var selectedIndex = 0
    /**
     * When 0, a full bind selects position 0 and styles position 1; any other value leaves every
     * cell unselected.
     */
    var expandMode = 0

   //使用payload更新数据
    private val payLoadSelect = 1
    /**
     * Payload codes for the partial bind: 1 styles a cell, 2 unstyles it, 4 deselects it, and a
     * literal 0 selects it.
     */
    private val payLoadDeselect = 2
    private val payLoadCollapse = 4


    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val tempHolder = holder as CategoryHolder
        val category = categories[position]

        if (expandMode == 0) {
            when (position) {
                0 -> {
                    tempHolder.updateSelected(true)
                }
                1 -> {
                    tempHolder.updateStyle(true)
                }
                else -> {
                    tempHolder.updateSelected(false)
                }
            }
        } else {
            tempHolder.updateSelected(false)
        }

        holder.binding.root.text = category.name
        // A new listener is made on each bind, so it holds the position this holder was last bound
        // to.
        holder.binding.root.setDebouncedClickListener(CategoryClickAction(tempHolder, position, category))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_category, parent, false)
        // Inflation uses the parent's context, while the holder gets the adapter's context and
        // click callback.
        return CategoryHolder(context, ItemDiscoveryCategoryBinding.bind(view), onClickListener)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int, payloads: MutableList<Any>) {
        val tempHolder = holder as CategoryHolder
        // Only the first payload is read, and non-Int values are ignored; an empty list falls back
        // to RecyclerView's default, which runs the full bind above.
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            if (payload is Int) {
                when (payload) {
                    0 -> {
                        tempHolder.updateSelected(true)
                    }
                    payLoadCollapse -> {
                        tempHolder.updateSelected(false)
                    }
                    payLoadSelect -> {
                        tempHolder.updateStyle(true)
                    }
                    payLoadDeselect -> {
                        tempHolder.updateStyle(false)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

}
