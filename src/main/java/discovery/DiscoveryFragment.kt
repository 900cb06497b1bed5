/*
 * Shows a discovery screen with a category list and a media list of that category's items grouped
 * into expandable sections. Categories come from the view model, while the section names and order
 * come from a category cache kept in MMKV as a count plus one JSON entry per index. On load the
 * first category is selected and refreshCategories asks the view model for its media; the
 * mediaList observer then groups, sorts and hands the sections to MediaAdapter. Follow taps go to
 * the view model and are toggled locally on its result, while FollowEvents from elsewhere update
 * matching items. A MediaLoadedEvent reruns initViews, so observers are removed or checked before
 * being added again.
 */
package discovery

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import animation.ExpandItemAnimator
import api.UserSession
import app.api.NetworkUtils
import app.bus.observeEvent
import app.feed.CategoryAdapter
import app.feed.MediaAdapter
import app.ui.base.BaseViewBindingFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.MediaLoadedEvent
import com.telrenia.android.localnews.model.CategoryMediaItem
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.network.rsp.CategoryName
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.NewsTopCategory
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.DiscoveryBinding
import language.LanguageHelper
import json.GsonProvider
import java.util.Collections
import java.util.IdentityHashMap

class DiscoveryFragment : BaseViewBindingFragment<DiscoveryBinding>() {

    private val viewModel by viewModels<DiscoveryViewModel>()
    /**
     * lateinit, so the FollowEvent handler checks isInitialized before touching it.
     */
    private lateinit var mediaAdapter: MediaAdapter
    /**
     * Its categoryTopId is sent to loadCategoryMedia; null makes refreshCategories show the empty
     * view instead of loading.
     */
    var selectedCategory: NewsTopCategory? = null
    /**
     * Both state views are inflated from their ViewStubs the first time they are shown, then
     * reused.
     */
    private var emptyView: View? = null
    private var noNetworkView: View? = null
    /**
     * Rebuilt from scratch on every non-empty media list, then sorted into the adapter's
     * categoryItems.
     */
    private val mediaItems = ArrayList<CategoryMediaItem>()
    /**
     * Media whose follow request is in flight; the followResult observer flips its follow flag.
     */
    private var currentMedia: NewsMedia? = null
    /**
     * Top id of the category shown by the previous media list, so the list scrolls back to the top
     * only when the category changes.
     */
    private var lastCategoryTopId = 0
    /**
     * Identity-based set of categories that already got the recommend name appended, so a repeat
     * emission of the same objects doesn't add it twice; equal but distinct objects each count as
     * new.
     */
    private val recommendNamed: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

    companion object {
        // Index of the category selected after a list loads, and of the entry taken when several
        // cached categories share an id.
        const val DEFAULT_POSITION = 0
    }

    override fun createBinding(): DiscoveryBinding = DiscoveryBinding.inflate(layoutInflater)

    override fun initViews() {
        // Returns early when detached, since the steps below call requireContext.
        if (context == null) return
        var categories: List<NewsCategory>
        // 读取缓存的分类列表，解析失败时上报并清除缓存
        val categoryArray = ArrayList<NewsCategory>()
        // Declared outside the try so the string that failed to parse can be attached to the crash
        // report.
        var tempValue = ""
        try {
            // The cache keeps a count under the index key and each category's JSON under the base
            // key with the index appended, e.g. a count of 2 reads
            // key_news_media_category_list_v20 and key_news_media_category_list_v21; a failed
            // count read gives 0, so nothing is parsed.
            val size = try {
                MMKV.defaultMMKV().decodeInt("key_news_media_category_list_v2_array_index")
            } catch (e: Exception) {
                e.toString()
                0
            }
            tempValue = ""
            for (i in 0 until size) {
                tempValue = try {
                    MMKV.defaultMMKV().decodeString("key_news_media_category_list_v2$i") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                // Empty or missing entries are skipped rather than ending the read.
                if (!TextUtils.isEmpty(tempValue)) {
                    val gson = GsonProvider.getGson()
                    categoryArray.add(gson.fromJson(tempValue, object : TypeToken<NewsCategory>() {}.type))
                }
            }
        } catch (e: Throwable) {
            try {
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "Data",
                    "MMKV getArray key key_news_media_category_list_v2, tempValue $tempValue, class ${NewsCategory::class}"
                )
                FirebaseCrashlytics.getInstance().recordException(e)
                val mmkv = MMKV.defaultMMKV()
                val size = try {
                    MMKV.defaultMMKV().decodeInt("key_news_media_category_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (i in 0 until size) {
                    mmkv.removeValueForKey("key_news_media_category_list_v2$i")
                }
                mmkv.removeValueForKey("key_news_media_category_list_v2_array_index")
            } catch (e: Exception) {
                e.toString()
            }
        }
        // This cached list supplies section names until the category observer replaces it.
        categories = categoryArray
        viewModel.loadCategories()
        // Removing this fragment's earlier observers first keeps a rerun of initViews from
        // registering the callback twice.
        viewModel.categories.removeObservers(this)
        viewModel.categories.observe(this) { categoryList ->
            val cachedCategories = ArrayList<NewsCategory>()
            var cachedValue = ""
            try {
                val size = try {
                    MMKV.defaultMMKV().decodeInt("key_news_media_category_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                cachedValue = ""
                for (i in 0 until size) {
                    cachedValue = try {
                        MMKV.defaultMMKV().decodeString("key_news_media_category_list_v2$i") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(cachedValue)) {
                        val gson = GsonProvider.getGson()
                        cachedCategories.add(gson.fromJson(cachedValue, object : TypeToken<NewsCategory>() {}.type))
                    }
                }
            } catch (e: Throwable) {
                try {
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Data",
                        "MMKV getArray key key_news_media_category_list_v2, tempValue $cachedValue, class ${NewsCategory::class}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                    val mmkv = MMKV.defaultMMKV()
                    val size = try {
                        MMKV.defaultMMKV().decodeInt("key_news_media_category_list_v2_array_index")
                    } catch (e: Exception) {
                        e.toString()
                        0
                    }
                    for (i in 0 until size) {
                        mmkv.removeValueForKey("key_news_media_category_list_v2$i")
                    }
                    mmkv.removeValueForKey("key_news_media_category_list_v2_array_index")
                } catch (e: Exception) {
                    e.toString()
                }
            }
            categories = cachedCategories
            // A null or empty result leaves the category list and selection untouched.
            if (!categoryList.isNullOrEmpty()) {
                // Sorted with the PushBitmapCallback comparator; entries with categoryTopId 0 get
                // an extra name in the user's language, added only when the identity set has not
                // seen that object.
                val list = categoryList.sortedWith(PushBitmapCallback())
                val firstList = list.filter { it.categoryTopId == 0 }
                firstList.map {
                    if (recommendNamed.add(it)) {
                        it.names.add(
                            CategoryName(
                                LanguageHelper.getUserLanguage(),
                                getString(R.string.App_Recommend)
                            )
                        )
                    }
                }
                // A new adapter replaces the old one on each emission; the first sorted category
                // becomes selected and its media is requested.
                binding?.run {
                    rvCategory.layoutManager = LinearLayoutManager(requireContext())
                    rvCategory.adapter =
                        CategoryAdapter(requireContext(), list, CategoryClickListener(this, this@DiscoveryFragment))
                    if (list.isNotEmpty()) {
                        selectedCategory = list[DEFAULT_POSITION]
                        refreshCategories()
                    }
                }
            }
        }
        // A media tap opens its home page; a section tap toggles isOpen and rebinds from its
        // position to the end, e.g. position 4 with 10 items rebinds 6 items, 4 through 9.
        mediaAdapter =
            MediaAdapter(requireContext(), { _, data ->
                if (data is NewsMedia) {
                    MediaHomeActivity.launch(
                        requireActivity(),
                        data.mediaId,
                        false
                    )
                }
                if (data is CategoryMediaItem) {
                    data.isOpen = !data.isOpen
                    mediaAdapter.notifyItemRangeChanged(
                        data.position,
                        mediaAdapter.itemCount - data.position
                    )
                }
            }, { _, media, _ ->
                currentMedia = media
                // Remembers the media so the result handler can toggle it; 3 is the source value
                // the FollowEvent handler below ignores.
                viewModel.followMedia(media.mediaId, media.follow, 3)
            })
        // Guarded so reruns of initViews don't add a second observer, which would flip follow
        // straight back.
        if (!viewModel.followResult.hasObservers()) {
            viewModel.followResult.observe(this) {
                currentMedia?.apply {
                    // 1 becomes 0 and any other value becomes 1.
                    this.follow = if (this.follow == 1) 0 else 1
                }
            }
        }
        binding?.run {
            viewModel.mediaList.removeObservers(this@DiscoveryFragment)
            viewModel.mediaList.observe(this@DiscoveryFragment) { mediaList ->
                swipeRefresh.isRefreshing = false
                // Any response ends the pull-to-refresh spinner; a null or empty list shows the
                // empty or no-network view.
                if (mediaList.isNullOrEmpty()) {
                    showEmptyView(true)
                } else {
                    showEmptyView(false)
                    mediaItems.clear()
                    // Media are grouped by categoryId, e.g. ids 5, 5, 7 give a group of two and a
                    // group of one.
                    val groupMap: Map<Int, List<NewsMedia>> = mediaList.groupBy { it.categoryId }
                    groupMap.forEach { group ->
                        val media = group.value.sortedBy {
                            it.face
                        }
                        try {
                            media.last().apply {
                                this.hideLine = true
                            }
                        } catch (e: NoSuchElementException) {
                            e.printStackTrace()
                        }
                        // Name and order come from the cached categories; a group whose id is
                        // absent from the cache is dropped, so in the example above a cache
                        // without id 7 leaves one section.
                        val categoryName = categories.filter { it.id == group.key }
                        if (categoryName.isNotEmpty()) {
                            mediaItems.add(
                                CategoryMediaItem(
                                    true,
                                    categoryName[DEFAULT_POSITION].name,
                                    categoryName[DEFAULT_POSITION].orderNum,
                                    media
                                )
                            )
                        }
                    }
                    // Sections are ordered by the ActivityController comparator, then every group
                    // is marked expanded before the full rebind.
                    mediaAdapter.categoryItems =
                        mediaItems.sortedWith(ActivityController()).toMutableList()
                    val groupCount = mediaAdapter.groupCount()
                    for (index in 0 until groupCount) {
                        mediaAdapter.expandedGroups.put(index, true)
                    }
                    mediaAdapter.notifyDataSetChanged()
                    // A missing selection counts as top id 0 in this comparison.
                    val categoryTopId = selectedCategory?.categoryTopId?:0
                    if (lastCategoryTopId != categoryTopId) {
                        rvMediaList.scrollToPosition(0)
                    }
                    lastCategoryTopId = categoryTopId
                }
            }
            rvMediaList.run {
                itemAnimator = ExpandItemAnimator(this, true, 2)
                adapter = mediaAdapter
                layoutManager = LinearLayoutManager(requireContext())
            }
            swipeRefresh.run {
                setColorSchemeColors(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.c5
                    )
                )
                // Pull-to-refresh reloads media for the current selection only; the category list
                // isn't fetched again.
                setOnRefreshListener {
                    refreshCategories()
                }
            }
        }
    }

    override fun initListeners() {
        // Runs while the fragment is at least CREATED; events with source 3, the value this
        // fragment passes to followMedia, are skipped because its own taps are applied through
        // followResult.
        observeEvent<FollowEvent>(this, Lifecycle.State.CREATED) {
            if (it.from != 3) {
                if (::mediaAdapter.isInitialized) {
                    val follow = if (it.isFollow) 1 else 0
                    var groupPosition = -1
                    var childPosition = -1
                    // Every match across all sections gets the new follow value, but the break
                    // leaves only the inner loop, so the positions kept are those of the last
                    // section containing the media.
                    mediaAdapter.categoryItems.forEachIndexed { index, categoryMediaItem ->
                        for ((index2, newsMedia) in categoryMediaItem.medias.withIndex()) {
                            if (newsMedia.mediaId == it.mediaId) {
                                newsMedia.follow = follow
                                groupPosition = index
                                childPosition = index2
                                break
                            }
                        }
                    }
                    // Nothing is rebound when the media isn't in any section.
                    if (childPosition != -1 && groupPosition != -1) {
                        mediaAdapter.changeFollowState(follow == 1, groupPosition, childPosition)
                    }
                }
            }
        }

        observeEvent<MediaLoadedEvent>(this, Lifecycle.State.CREATED) {
            // Rebuilds the whole screen, reading the cache and loading categories again.
            initViews()
        }
    }

    /**
     * Results arrive through the mediaList observer set up in initViews.
     */
    fun refreshCategories() {
        when (val category = selectedCategory) {
            null -> {
                showEmptyView(true)
                binding?.swipeRefresh?.isRefreshing = false
            }
            else -> viewModel.loadCategoryMedia(category.categoryTopId)
        }
    }

    fun showEmptyView(visible: Boolean) {
        if (visible) {
            // With no network and no saved fresh time (0, or a failed read), the no-network view
            // is shown instead of the empty one.
            val networkAvailable = NetworkUtils.isNetworkAvailable(requireContext())
            if (!networkAvailable) {
                val freshTime = try {
                    MMKV.defaultMMKV().decodeLong("key_media_fresh_time")
                } catch (e: Exception) {
                    e.toString()
                    0L
                }
                if (freshTime == 0L) {
                    showNoNetworkView(true)
                    return
                }
            }
            if (emptyView == null) {
                emptyView = binding?.emptyStub?.inflate()
            }
            if (binding != null && emptyView != null && binding!!.clContent.indexOfChild(emptyView) == -1) {
                // 当前 View 没有添加到 parent 中时重新 inflate
                emptyView = binding?.emptyStub?.inflate()
            }
            // The empty state replaces the list and the no-network view.
            emptyView?.visibility = View.VISIBLE
            noNetworkView?.visibility = View.GONE
            binding?.rvMediaList?.visibility = View.GONE
        } else {
            // Hiding the no-network view also sets the list visible.
            showNoNetworkView(false)
            emptyView?.visibility = View.GONE
            binding?.rvMediaList?.visibility = View.VISIBLE
        }
    }

    fun showNoNetworkView(visible: Boolean) {
        if (visible) {
            // Same lazy inflation and re-inflation as the empty view.
            if (noNetworkView == null) {
                noNetworkView = binding?.noNetworkStub?.inflate()
            }
            if (binding != null && noNetworkView != null && binding!!.clContent.indexOfChild(
                    noNetworkView
                ) == -1){
                // 当前 View 没有添加到 parent 中时重新 inflate
                noNetworkView = binding?.noNetworkStub?.inflate()
            }
            noNetworkView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            // Unlike the empty state, the list stays visible alongside the no-network view.
            binding?.rvMediaList?.visibility = View.VISIBLE
        } else {
            noNetworkView?.visibility = View.GONE
            binding?.rvMediaList?.visibility = View.VISIBLE
        }
    }
}
