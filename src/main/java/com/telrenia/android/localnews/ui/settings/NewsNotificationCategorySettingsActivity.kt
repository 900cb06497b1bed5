/*
 * Shows news categories grouped under top categories and lets the user switch notifications on or
 * off, one category at a time or for a whole top category at once. The categories and the
 * switched-off ids load together through DataLoader. refreshSelections then turns categoryMap and
 * expandedTopIds into a flat list of header and child rows for CategoryAdapter. The on or off
 * state lives only in selectedFlow: the view holders change it, and the adapter reads it on every
 * bind, so a switch shows on when its id is absent. When the activity stops and selectedFlow
 * differs from originFlow, the whole on/off split is sent through UserApiHolder.
 */
package com.telrenia.android.localnews.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.UserApiHolder
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import app.ui.decoration.SectionDividerDecoration
import app.dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivityNewsNotificationCategorySettingsBinding
import com.telrenia.android.dailynews.databinding.ItemCategorySettingNorHolderBinding
import com.telrenia.android.dailynews.databinding.ItemCategorySettingTopHolderBinding
import app.settings.DataLoader
import app.settings.NetworkSettingsClickListener
import app.api.CancelPredicate
import app.api.FlowOptions
import text.holder.MmkvNewsRepository
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.ui.common.NoNetworkView
import java.util.concurrent.CancellationException

class NewsNotificationCategorySettingsActivity : BaseBindingActivity<ActivityNewsNotificationCategorySettingsBinding>() {

    companion object {
        fun start(context: android.content.Context) {
            context.startActivity(android.content.Intent(context, NewsNotificationCategorySettingsActivity::class.java))
        }
    }

    val newsRepository by lazy { LoadingDialog() }

    val newsHolder = MmkvNewsRepository()

    /**
     * Top category to its child categories; iteration order of the keys is the order the header
     * rows appear in.
     */
    val categoryMap = linkedMapOf<NewsTopCategory, ArrayList<NewsCategory>>()

    // Ids of the categories whose notifications are switched off
    val selectedFlow = linkedSetOf<Int>()

    // Switched-off ids as loaded, compared on stop to see if anything changed
    val originFlow = linkedSetOf<Int>()

    val adapter: CategoryAdapter by lazy {
        CategoryAdapter()
    }

    /**
     * Built on first access: a NoNetworkView attached to the root layout, whose retry action is
     * handled by NetworkSettingsClickListener with this activity.
     */
    val touchHelper by lazy { NoNetworkView(this).apply { attachTo(binding.root) }.apply { setRetryListener(NetworkSettingsClickListener(this, this@NewsNotificationCategorySettingsActivity)) } }

    /** Set when the no-network view sent the user to the system's network settings. */
    var openedSettings = false

    // Top category ids whose sub categories are shown
    val expandedTopIds = arrayListOf<Int>()

    /**
     * Logs the show event, hides the toolbar's right menu and adds a 1dp divider in colour c3,
     * inset 38dp at the start, before the adapter is set.
     */
    override fun init() {
        Analytics.logEvent("NotificaionSetting_Interest_Show")
        setToolbarTitle(getString(R.string.App_Interest1))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        val decoration = SectionDividerDecoration(this, 1.dipToPx().toInt(), ContextCompat.getColor(this, R.color.c3))
        decoration.startInset = 38f.dipToPx().toInt()
        binding.rv.addItemDecoration(decoration)
        binding.rv.adapter = adapter
    }

    override fun setupViews() {
        // Runs in lifecycleScope, so loading is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            loadNewsChannels()
        }
    }

    private suspend fun loadNewsChannels() {
        // The categories and the switched-off ids load together; the list shows once both are in.
        coroutineScope { DataLoader(this@NewsNotificationCategorySettingsActivity).load(this) }
    }

    /**
     * Maps each category to its id, keeping list order and any duplicates.
     */
    private val List<NewsCategory>.idsList: MutableList<Int>
        get() = mutableListOf<Int>().apply {
            this@idsList.forEach {
                add(it.id)
            }
        }

    /**
     * Merges the children of every key with this top id; gives an empty list when no key matches.
     */
    fun flattenByTopId(topId: Int) = categoryMap.filter { it.key.categoryTopId == topId }.flatMap { it.value }

    /**
     * Sends the settings only when something changed since loading, so stopping without edits
     * makes no request.
     */
    override fun onStop() {
        super.onStop()
        // LinkedHashSet equality compares contents and ignores order, so switching an id off and
        // back on counts as no change.
        if (originFlow == selectedFlow) return
        val idsList = HashMap<String, Any>()
        val originIdsList = categoryMap.values.flatMap { it.idsList }
        // Every known id not switched off, e.g. ids [1, 2, 3] with selectedFlow {2} give open_ids
        // [1, 3] and close_ids {2}; an id listed under two top categories appears twice.
        val open_ids = mutableListOf<Int>().apply {
            originIdsList.forEach {
                if (selectedFlow.contains(it).not()) add(it)
            }
        }
        idsList["close_ids"] = selectedFlow
        idsList["open_ids"] = open_ids
        // A new scope not tied to the lifecycle, so the request keeps running after the activity
        // is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val requester = UserApiHolder
            requester.sendFlow(
                requester.flowResp { updatePushByCategoryRx(idsList) },
                FlowOptions(true, object : CancelPredicate {
                    // The FlowOptions predicate answers true only for CancellationException.
                    override fun isCancellation(e: Throwable): Boolean {
                        return e is CancellationException
                    }
                }),
                { it.toString() },
                {}
            )
        }
    }

    override fun createBinding(parent: ViewGroup?) =
        ActivityNewsNotificationCategorySettingsBinding.inflate(layoutInflater, parent, false)


    /**
     * One subclass per row kind; getItemViewType's when is exhaustive over them.
     */
    sealed class AdapterModel {

        data class TopCategoryItem(val newsTopCategory: NewsTopCategory) : AdapterModel()

        data class NewsCategoryItem(val newsCategory: NewsCategory) : AdapterModel()

    }

    // Rebuilds the adapter items off the main thread, then shows them
    suspend fun refreshSelections(): Boolean {
        // Each header is followed by its children only when expanded, e.g. A (expanded, children
        // x, y) then B (collapsed) gives [A, x, y, B].
        val items = ArrayList<AdapterModel>()
        withContext(Dispatchers.IO) {
            categoryMap.keys.forEach {
                items.add(AdapterModel.TopCategoryItem(it))
                if (expandedTopIds.contains(it.categoryTopId)) {
                    flattenByTopId(it.categoryTopId).forEach { category ->
                        items.add(AdapterModel.NewsCategoryItem(category))
                    }
                }
            }
        }
        // The list is swapped and fully redrawn on the main thread, where RecyclerView must be
        // updated.
        withContext(Dispatchers.Main) {
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()
        }
        // Always true; the result carries no information.
        return true
    }

    /**
     * Flips the expansion of one top category and rebuilds the rows so its children appear or
     * disappear.
     */
    private fun toggleTopCategory(category: NewsTopCategory) {
        lifecycleScope.launch {
            if (expandedTopIds.contains(category.categoryTopId)) {
                // Removes by value: on a Kotlin MutableList<Int>, remove takes the element and
                // removeAt takes the index.
                expandedTopIds.remove(category.categoryTopId)
            } else {
                expandedTopIds.add(category.categoryTopId)
            }
            refreshSelections()
        }
    }

    /**
     * boundCategory is set in onBindViewHolder, so clicks before the first bind do nothing.
     */
    inner class TopCategoryViewHolder(val holderBinding: ItemCategorySettingTopHolderBinding) :
        RecyclerView.ViewHolder(holderBinding.root) {

        init {
            holderBinding.root.setOnClickListener {
                boundCategory?.let { toggleTopCategory(it) }
            }
            // Switches a whole group: if none of its children is off, all go off, otherwise all go
            // on. E.g. children {3, 5} with selectedFlow {5} turn all on, leaving selectedFlow
            // without 3 and 5.
            holderBinding.tvCheck.setDebouncedClickListener { _ ->
                boundCategory?.apply {
                    val currentList = flattenByTopId(categoryTopId).idsList.toSet()
                    // True when no child id is switched off, the same rule the header switch is
                    // drawn by; an empty group counts as on.
                    val allSelected = currentList.any { selectedFlow.contains(it) }.not()
                    if (allSelected) {
                        Analytics.logEventWithParams("NotificaionSetting_Interest_Close", "type", getShowNameByLang("en"), "Level", "1")
                        selectedFlow.addAll(currentList)
                    } else {
                        Analytics.logEventWithParams("NotificaionSetting_Interest_Open", "type", getShowNameByLang("en"), "Level", "1")
                        selectedFlow.removeAll(currentList)
                    }
                    // Redraws every row, since the header's switch and its children's switches all
                    // depend on selectedFlow.
                    this@NewsNotificationCategorySettingsActivity.adapter.notifyDataSetChanged()
                }
            }
        }


        var boundCategory: NewsTopCategory? = null
    }

    inner class NewsCategoryViewHolder(val holderBinding: ItemCategorySettingNorHolderBinding) :
        RecyclerView.ViewHolder(holderBinding.root) {

        init {
            // Toggles one id in selectedFlow and redraws all rows, so the header switch above it
            // follows the change.
            holderBinding.tvCheck.setDebouncedClickListener { _ ->
                boundCategory?.apply {
                    if (selectedFlow.contains(id)) {
                        Analytics.logEventWithParams(
                            "NotificaionSetting_Interest_Close", "type", getNameShowByLang("en"),
                            "Level", "2"
                        )
                        selectedFlow.remove(id)
                    } else {
                        Analytics.logEventWithParams(
                            "NotificaionSetting_Interest_Open", "type", getNameShowByLang("en"),
                            "Level", "2"
                        )
                        selectedFlow.add(id)
                    }
                    this@NewsNotificationCategorySettingsActivity.adapter.notifyDataSetChanged()
                }
            }
        }


        var boundCategory: NewsCategory? = null
    }

    // adapter
    inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = arrayListOf<AdapterModel>()

        /**
         * Layout ids double as view types, and onCreateViewHolder maps them back to holders.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is AdapterModel.TopCategoryItem -> R.layout.item_category_setting_top_holder
                is AdapterModel.NewsCategoryItem -> R.layout.item_category_setting_nor_holder
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TopCategoryViewHolder) {
                val item = items[position] as AdapterModel.TopCategoryItem
                holder.boundCategory = item.newsTopCategory
                holder.holderBinding.tvTitle.text = item.newsTopCategory.name
                if (expandedTopIds.contains(item.newsTopCategory.categoryTopId)) {
                    holder.holderBinding.ivArrow.setImageResource(R.drawable.icon_line_arrow_lower_small)
                } else {
                    holder.holderBinding.ivArrow.setImageResource(R.drawable.icon_line_arrow_right_small)
                }
                val currentList = flattenByTopId(item.newsTopCategory.categoryTopId).idsList.toSet()
                // The header switch is on only when none of its children is switched off, so a
                // single child switched off shows the header as off.
                val switch = currentList.any { selectedFlow.contains(it) }.not()
                holder.holderBinding.sw.isChecked = switch
            } else if (holder is NewsCategoryViewHolder) {
                val item = items[position] as AdapterModel.NewsCategoryItem
                holder.boundCategory = item.newsCategory
                holder.holderBinding.tvTitle.text = item.newsCategory.name
                // Checked means notifications on, which is the id being absent from selectedFlow.
                holder.holderBinding.sw.isChecked = selectedFlow.contains(item.newsCategory.id).not()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                R.layout.item_category_setting_top_holder -> TopCategoryViewHolder(ItemCategorySettingTopHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                R.layout.item_category_setting_nor_holder -> NewsCategoryViewHolder(ItemCategorySettingNorHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                else -> NewsCategoryViewHolder(ItemCategorySettingNorHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }

        override fun getItemCount() = items.size

    }

}
