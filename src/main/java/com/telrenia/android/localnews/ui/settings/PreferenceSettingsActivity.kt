/*
 * Shows a screen where the user picks news categories, and saves the choice when the screen is
 * left. init starts the category load. The categories observer reads cached top-level groups from
 * MMKV, marks the user's saved categories as checked, and builds categoryMap for
 * PreferenceCheckAdapter. In that map, a pinned group under topCategory holds fixed entries plus
 * the selections, and each unchecked category sits under its cached group. When preferencesChanged
 * is set, onPause reports and stores what changed and asks the view model to save. The saveResult
 * observer then posts a PreferenceEvent and closes the screen, or shows a toast on failure.
 */
package com.telrenia.android.localnews.ui.settings

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.feed.PreferenceCheckAdapter
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.PreferenceEvent
import com.telrenia.android.localnews.network.rsp.CategoryName
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.tencent.mmkv.MMKV
import json.GsonProvider
import com.telrenia.android.dailynews.databinding.PreferenceSettingsBinding
import api.UserSession
import app.news.util.Analytics
import app.news.util.PushPrefStore
import app.news.util.showToast
import app.settings.PreferenceViewModel

class PreferenceSettingsActivity : BaseBindingActivity<PreferenceSettingsBinding>() {

    companion object {
        const val KEY_FROM = "KEY_FROM"

        /**
         * The caller's page name goes under KEY_FROM; init reads it only to log the show event.
         */
        fun start(context: android.content.Context, from: String) {
            context.startActivity(android.content.Intent(context, PreferenceSettingsActivity::class.java).putExtra(KEY_FROM, from))
        }
    }

    private val viewModel: PreferenceViewModel by viewModels()

    var adapter: PreferenceCheckAdapter? = null

    /**
     * Gates the save in onPause. Every saveResult emission resets it to false.
     */
    var preferencesChanged: Boolean = false

    private var allCategories: MutableList<NewsCategory> = mutableListOf()
    private var selectedCategories: ArrayList<NewsCategory> = arrayListOf()
    var categoryMap: HashMap<NewsTopCategory, ArrayList<NewsCategory>> = hashMapOf()
    /**
     * Holds the load-time state. onPause compares the current pinned items against the entries
     * checked here.
     */
    private var originPreferences: MutableList<NewsCategory> = mutableListOf()

    /**
     * A single instance per activity, so the observer and onPause use the same key in categoryMap.
     */
    val topCategory = NewsTopCategory(-1, arrayListOf(), 1_000_000)

    override fun init() {
        // A missing extra becomes an empty string, so the analytics call always gets a value.
        val fromPage = intent.getStringExtra(KEY_FROM) ?: ""
        Analytics.logEvent("NewsPreference_Show", "From", fromPage)
        setToolbarTitle(getString(R.string.App_Interest_Select))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        viewModel.loadCategories()
        // Read once here and used later inside the categories observer.
        val preferenceCategoryIds = UserSession.getPreferenceCategoryIds()
        preferenceCategoryIds?.toString()

        (binding as PreferenceSettingsBinding).contentList.layoutManager = LinearLayoutManager(this)
        viewModel.categories.observe(this, Observer { categories ->
            val newsTopCategories = ArrayList<NewsTopCategory>()
            var tempValue = ""
            try {
                // Cache layout: a count under the index key, then one JSON string per key suffixed
                // 0 to count-1. If the count can't be read, it becomes 0 and nothing is loaded.
                val count = try {
                    MMKV.defaultMMKV().decodeInt("key_cache_news_media_category_top_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (i in 0 until count) {
                    tempValue = try {
                        MMKV.defaultMMKV().decodeString("key_cache_news_media_category_top_list_v2$i") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        val gson = GsonProvider.getGson()
                        // A parse failure escapes the loop to the outer catch. Groups parsed
                        // before the bad entry stay in newsTopCategories.
                        newsTopCategories.add(gson.fromJson(tempValue, object : TypeToken<NewsTopCategory>() {}.type))
                    }
                }
            } catch (e: Throwable) {
                // Report the unreadable cache and drop all of its entries
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Data",
                        "MMKV getArray key key_cache_news_media_category_top_list_v2, tempValue " + tempValue +
                            ", class " + NewsTopCategory::class
                    )
                    // The raw value and user are set as custom keys first, so they are attached to
                    // this recorded exception.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    val mmkv = MMKV.defaultMMKV()
                    // The count is read again because the first one is scoped inside the failed
                    // try. Then every entry and the count key are removed, so the next read finds
                    // an empty cache.
                    val count = try {
                        MMKV.defaultMMKV().decodeInt("key_cache_news_media_category_top_list_v2_array_index")
                    } catch (e: Exception) {
                        e.toString()
                        0
                    }
                    for (i in 0 until count) {
                        mmkv.removeValueForKey("key_cache_news_media_category_top_list_v2$i")
                    }
                    mmkv.removeValueForKey("key_cache_news_media_category_top_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                }
            }
            // All categories except id 1801
            allCategories = categories.filter { it.id != 1801 }.toMutableList()
            // For each saved id, the first matching category is checked and appended, keeping
            // saved order; ids with no match are skipped. With ids [5, 3] and categories [3, 5],
            // selectedCategories becomes [5, 3].
            preferenceCategoryIds?.forEach { id ->
                for (category in allCategories) {
                    if (id == category.id) {
                        category.check = true
                        selectedCategories.add(category)
                        break
                    }
                }
            }
            originPreferences = allCategories.map { it.deepCopy() }.toMutableList()

            // The three fixed entries use id 0 and are pre-checked. onPause relies on id 0 to
            // leave them out of newly added ids.
            categoryMap[topCategory] = arrayListOf<NewsCategory>().apply {
                add(NewsCategory(0, 0, arrayListOf(CategoryName("default", getString(R.string.App_Following)))).apply { this.check = true })
                add(NewsCategory(0, 0, arrayListOf(CategoryName("default", getString(R.string.App_Home_Foryou)))).apply { check = true })
                add(NewsCategory(0, 0, arrayListOf(CategoryName("default", getString(R.string.App_Home_Latest)))).apply { check = true })
                addAll(selectedCategories)
            }
            // Each unchecked category goes under the first cached group with the same
            // categoryTopId. If no group matches, the category is not shown at all.
            allCategories.filterNot { it.check }.forEach { category ->
                var categoryTop: NewsTopCategory? = null
                run loop@{
                    newsTopCategories.forEach { top ->
                        if (category.categoryTopId == top.categoryTopId) {
                            categoryTop = top
                            return@loop
                        }
                    }
                }
                categoryTop?.let {
                    // The first category seen for a group creates that group's list.
                    if (categoryMap.containsKey(it)) {
                        categoryMap[it]?.add(category)
                    } else {
                        categoryMap[it] = arrayListOf<NewsCategory>().apply {
                            add(category)
                        }
                    }
                }
            }

            adapter = PreferenceCheckAdapter(this, CategoryToggleLambda(this, newsTopCategories))

            (binding as PreferenceSettingsBinding).contentList.adapter = adapter
            adapter?.updateItems(categoryMap)
        })
        // A null value is ignored. true broadcasts the change through the shared bus and closes
        // the screen; false keeps the screen open with a toast.
        viewModel.saveResult.observe(this, Observer {
            preferencesChanged = false
            if (it != null) {
                if (it) {
                    val event = PreferenceEvent()
                    val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                    eventBus?.postEvent(true, PreferenceEvent::class.java.name, event)
                    finish()
                } else {
                    showToast(getString(R.string.App_Preference_Failed_Content))
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        if (preferencesChanged) {
            categoryMap[topCategory]?.let { items ->
                items.map { it.id }.toString()
                val preferences = originPreferences
                // Names of every pinned item, in list order, including the three fixed entries.
                val ids = items.map { it.name }.toMutableList()

                val boolean = try {
                    // Defaults to false before the first save, so the whole name list is reported
                    // on that occasion.
                    MMKV.defaultMMKV().decodeBool("boot_guide_done", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }
                if (boolean) {
                    val checkedFirst = preferences.filter { it.check }
                    val files = checkedFirst.map { it.name }.toMutableList()
                    // Drops names that were already selected at load. Loading with A checked and
                    // leaving with [Following, For you, Latest, A, B] reports the three fixed
                    // names and B.
                    ids.removeAll(files)
                    // Excludes id 0 entries and load-time selections. Pinned ids [0, 0, 0, 7, 9],
                    // with 7 checked at load, store [9].
                    val add = items.filterNot { item -> item.id == 0 || checkedFirst.any { it.id == item.id } }
                    if (add.isNotEmpty()) {
                        val newAddIds = add.map { it.id }.toMutableList()
                        PushPrefStore.putIntList("new_add_category", newAddIds)
                    }
                }

                com.telrenia.android.localnews.network.event.PreferenceEvent.onPreferenceEvent(ids)
                try {
                    // Set after the comparison above, so later saves report only the difference.
                    MMKV.defaultMMKV().encode("boot_guide_done", true)
                } catch (e: Exception) {
                    e.toString()
                }
                // Saves every pinned id, the three zeros included. The outcome arrives through
                // saveResult.
                viewModel.savePreferenceCategories(items.map { it.id })
            }
        }
    }

    override fun createBinding(container: ViewGroup?): PreferenceSettingsBinding {
        // Not attached to container here; attaching is left to the base class.
        return PreferenceSettingsBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Views are configured in init instead.
     */
    override fun setupViews() {
    }
}
