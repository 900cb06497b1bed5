/*
 * Builds a category preference screen as a RecyclerView of sections. The top category that sorts
 * first under TopCategoryOrderComparator becomes one checked block, and each later top category
 * becomes a title row followed by a block of its categories. updateItems rebuilds adapterItems
 * from a map and refreshes everything. getItemViewType returns a layout id for each AdapterModel,
 * onCreateViewHolder inflates that layout into the matching holder, and onBindViewHolder fills
 * each block with a nested PreferenceAdapter laid out by a FlexboxLayoutManager. Clicks in the
 * nested adapters go to handlers that are given this adapter.
 */
package app.feed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import com.google.android.flexbox.FlexboxLayoutManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.telrenia.android.dailynews.databinding.ItemPreferenceChekedBinding
import com.telrenia.android.dailynews.databinding.ItemPreferenceUnchekedBinding
import com.telrenia.android.dailynews.databinding.ItemPreferenceUnchekedTitleBinding
import java.util.ArrayList
import java.util.TreeMap

class PreferenceCheckAdapter(
    val context: Context,
    val selectListener: (NewsCategory, Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order matters: at most one SelectItem comes first, followed by TitleItem and NorItem pairs
     * in sorted key order.
     */
    var adapterItems: ArrayList<AdapterModel> = arrayListOf()


    fun updateItems(categories: Map<NewsTopCategory, ArrayList<NewsCategory>>) {
        // Clearing first keeps repeated calls from appending a second copy of every section.
        adapterItems.clear()
        // The TreeMap reorders keys by the comparator. For example, orderNums 3, 5 and 3 with ids
        // 7, 4 and 2 come out as (5, 4), (3, 2), (3, 7). Keys equal in both fields collapse into
        // one entry, and the value put last is kept.
        val newCategories: TreeMap<NewsTopCategory, ArrayList<NewsCategory>> =
            TreeMap<NewsTopCategory, ArrayList<NewsCategory>>(TopCategoryOrderComparator()).apply {
                putAll(categories)
            }
        // Index 0 produces a single SelectItem with no title, and each later entry adds two rows,
        // so n top categories give 2n − 1 items and an empty map gives none.
        newCategories.onEachIndexed { index, entry: Map.Entry<NewsTopCategory, ArrayList<NewsCategory>> ->
            if (index == 0) {
                adapterItems.add(AdapterModel.SelectItem(entry.value))
            } else {
                adapterItems.add(AdapterModel.TitleItem(entry.key))
                adapterItems.add(AdapterModel.NorItem(entry.value))
            }
        }
        // The whole list is replaced, so there are no finer-grained change positions to report.
        notifyDataSetChanged()
    }

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate directly from the value.
     * AdapterModel is not sealed, so any other subclass falls back to the checked layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val adapterModel: AdapterModel = adapterItems[position]) {
            is AdapterModel.SelectItem -> {
                R.layout.item_preference_cheked
            }
            is AdapterModel.TitleItem -> {
                R.layout.item_preference_uncheked_title
            }
            is AdapterModel.NorItem -> {
                R.layout.item_preference_uncheked
            }
            else -> R.layout.item_preference_cheked
        }
    }

    /**
     * The holder type is decided by getItemViewType for the same position, which is what makes the
     * casts on adapterItem below hold.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterItem = adapterItems[position]
        when (holder) {
            is SelectViewHolder -> {
                val list: List<NewsCategory> = (adapterItem as AdapterModel.SelectItem).list
                // adapterItems has more than one entry only when at least one other top category
                // exists. For example, a one-entry map gives size 1 and hides uncheckInterest,
                // while a two-entry map gives size 3 and shows it.
                val hasNoEmpty: Boolean = adapterItems.size > 1
                // A LayoutManager can belong to only one RecyclerView, so each bind creates a
                // fresh one instead of reusing one across holders.
                val manager = FlexboxLayoutManager(context)
                holder.binding.checkedList.layoutManager = manager
                if (!hasNoEmpty) {
                    holder.binding.uncheckInterest.visibility = View.GONE
                } else {
                    holder.binding.uncheckInterest.visibility = View.VISIBLE
                }
                val preferenceAdapter =
                    PreferenceAdapter(list, context, CategoryUncheckHandler(list,this))
                holder.binding.checkedList.adapter = preferenceAdapter
                holder.binding.root.setDebouncedClickListener(NoOpViewClick)
            }
            is TitleViewHolder -> {
                holder.binding.tvTitle.text = (adapterItem as AdapterModel.TitleItem).newsTopCategory.name
            }
            is NorViewHolder -> {
                val list = (adapterItem as AdapterModel.NorItem).list
                val manager = FlexboxLayoutManager(context)
                holder.binding.uncheckedList.layoutManager = manager
                // sortedWith returns a new list, leaving the stored NorItem list in its original
                // order. The checked block, by contrast, is shown in its given order.
                val sortList = list.sortedWith(CategoryOrderComparator())
                val preferenceAdapter =
                    PreferenceAdapter(sortList, context, CategoryCheckHandler(this))
                holder.binding.uncheckedList.adapter = preferenceAdapter
                holder.binding.root.setDebouncedClickListener(NoOpViewClick)

            }
        }
    }

    /**
     * viewType is one of the layout ids from getItemViewType. The else branch handles
     * item_preference_uncheked and any other value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_preference_cheked -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preference_cheked, parent, false)
                // Tracks the first required child that could not be found
                var missingId = R.id.check_interest
                // missingId moves forward just before each lookup, so the thrown message names the
                // first absent child. For example, if check_interest and checked_list exist but
                // interest_select_desc does not, the message names interest_select_desc.
                // check_interest and interest_select_desc are only checked for presence and are
                // not kept in the binding.
                if ((ViewBindings.findChildViewById(view, R.id.check_interest) as TextView?) != null) {
                    missingId = R.id.checked_list
                    val checkedList = ViewBindings.findChildViewById(view, R.id.checked_list) as RecyclerView?
                    if (checkedList != null) {
                        missingId = R.id.interest_select_desc
                        if ((ViewBindings.findChildViewById(view, R.id.interest_select_desc) as TextView?) != null) {
                            missingId = R.id.uncheck_interest
                            val uncheckInterest = ViewBindings.findChildViewById(view, R.id.uncheck_interest) as TextView?
                            if (uncheckInterest != null) {
                                return SelectViewHolder(
                                    ItemPreferenceChekedBinding(view as ConstraintLayout, checkedList, uncheckInterest)
                                )
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            R.layout.item_preference_uncheked_title -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preference_uncheked_title, parent, false)
                // The layout root must be a LinearLayout or this cast throws before the child
                // lookup runs.
                val root = view as LinearLayout
                val tvTitle = ViewBindings.findChildViewById(view, R.id.tv_title) as AppCompatTextView?
                if (tvTitle == null) {
                    val resourceName = view.resources.getResourceName(R.id.tv_title)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                // As the last expression of this when branch, the holder is the value returned by
                // onCreateViewHolder.
                TitleViewHolder(ItemPreferenceUnchekedTitleBinding(root, tvTitle))
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preference_uncheked, parent, false)
                val root = view as ConstraintLayout
                val uncheckedList = ViewBindings.findChildViewById(view, R.id.unchecked_list) as RecyclerView?
                if (uncheckedList == null) {
                    val resourceName = view.resources.getResourceName(R.id.unchecked_list)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                NorViewHolder(ItemPreferenceUnchekedBinding(root, uncheckedList))
            }
        }
    }

    override fun getItemCount(): Int {
        return adapterItems.size
    }

    /**
     * AdapterModel is abstract rather than sealed, which is why getItemViewType needs an else
     * branch. The data classes compare by their list or category contents.
     */
    abstract class AdapterModel {
        data class SelectItem(val list: List<NewsCategory>) : AdapterModel()
        data class TitleItem(val newsTopCategory: NewsTopCategory) : AdapterModel()
        data class NorItem(val list: List<NewsCategory>) : AdapterModel()
    }

    /**
     * Each holder only exposes its binding, and onBindViewHolder tells holders apart by these
     * classes.
     */
    inner class SelectViewHolder(val binding: ItemPreferenceChekedBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class NorViewHolder(val binding: ItemPreferenceUnchekedBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class TitleViewHolder(val binding: ItemPreferenceUnchekedTitleBinding) :
        RecyclerView.ViewHolder(binding.root)


    // Sorts top categories by descending orderNum, then by categoryTopId
    class TopCategoryOrderComparator :
        Comparator<NewsTopCategory> {
        override fun compare(left: NewsTopCategory, right: NewsTopCategory): Int {
            // Swapping the arguments gives descending order, for example 5 before 3. Equal
            // orderNums fall back to the id, as the TreeMap keeps only one of two equal keys.
            return compareValues(right.orderNum, left.orderNum).takeIf { it != 0 }
                ?: compareValues(left.categoryTopId, right.categoryTopId)
        }

    }

}
