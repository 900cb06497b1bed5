/*
 * Shows realtime trending keywords and their news for one selected category, keeping each
 * category's loaded list in an in-memory map. Setup subscribes to three event-bus events: a media
 * block re-renders the cached list, a category pick from the type dialog switches selectedType and
 * loads, and a subscription change refreshes the toolbar icon. loadData answers from the map when
 * it can; otherwise it fetches on the IO dispatcher, filtering, saving and re-reading each news
 * item through the repository. showTrendList closes the loading dialog, stores the list and builds
 * a fresh adapter whose clicks open a news detail or a search.
 */
package com.telrenia.android.localnews.ui.home.news

import ui.home.news.TimeTrendingAdapter
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.newslist.BaseBindingActivity
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.GoogleTrendsSubscriptionEvent
import com.telrenia.android.localnews.core.eventbus.SelectTimeTrendsEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.RealtimeNewsType
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsInfo
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.widget.LikeShareView
import com.telrenia.android.dailynews.databinding.ActivityTopTimeTrendsDetailBinding
import app.dialog.LoadingDialog
import dialog.RealtimeTypeDialog
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import newsdetail.NewsDetailNavigator
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.CalendarHelper
import app.news.util.NewsFilter
import app.news.util.setDebouncedClickListener
import app.news.util.setImageTintRes as tint

class TopTimeTrendsDetailActivity : BaseBindingActivity<ActivityTopTimeTrendsDetailBinding>() {
    /**
     * Per-category cache; loadData treats an empty list like a missing one, so a category whose
     * fetch returned nothing is fetched again each time it is chosen.
     */
    private var newsByType = HashMap<RealtimeNewsType, List<TimeTrendingNewsInfo>>()
    /**
     * Starts as ALL and is replaced in init when the launching intent carries a "type" extra.
     */
    private var selectedType = RealtimeNewsType.ALL

    private val repository = NewsRepository.instance
    /**
     * Loading dialog created on first use; its tip text is set in init.
     */
    private val presenter by lazy { LoadingDialog() }

    override fun setupViews() {
        ViewModelHolder.viewModel?.observeEvent<BlockMediaEvent>(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            // Rebuilds the adapter from the list cached for the current category; if that category
            // has no entry yet, nothing happens.
            newsByType[selectedType]?.let(::showTrendList)
        }

        ViewModelHolder.viewModel?.observeEvent<SelectTimeTrendsEvent>(
            this,
            SelectTimeTrendsEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event ->
            selectedType = event.realtimeNewsType
            // The label is updated before loading so it matches the new category even when the
            // list comes straight from the cache.
            binding.tvCurType.setText(event.realtimeNewsType.resId)
            loadData()
        }

        ViewModelHolder.viewModel?.observeEvent<GoogleTrendsSubscriptionEvent>(
            this,
            GoogleTrendsSubscriptionEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            refreshSubscriptionIcon()
        }

        mToolbarBinding.actionRightMainMenu.setDebouncedClickListener {
            Analytics.tracker.logEventParam("Add_Calendar_Click", "From", "GoogleTrendsDetail")
            CalendarHelper.instance.subscribe(this)
        }

        loadData()

        // The dialog opened here does not report back directly; its choice arrives through the
        // SelectTimeTrendsEvent observer above.
        binding.llType.setDebouncedClickListener {
            Analytics.tracker.logEvent("RealtimeTrend_AllType_Click")
            val fm = LikeShareView.findFragmentManager(binding.llType.context)
            // If no FragmentManager can be found from the view's context, the click does nothing.
            fm?.run {
                val type = selectedType
                val dialog = RealtimeTypeDialog()
                dialog.curSelect = type
                dialog.showInternal(this)
            }
        }
    }

    /**
     * Chooses the drawable and tint by calendar subscription state.
     */
    private fun refreshSubscriptionIcon() {
        if (CalendarHelper.instance.isSubscribed()) {
            mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.authority_notify2)
            mToolbarBinding.actionRightMainMenu.tint(R.color.c5)
        } else {
            mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.authority_notify)
            mToolbarBinding.actionRightMainMenu.tint(R.color.i1)
        }

        // 图标始终隐藏
        mToolbarBinding.actionRightMainMenu.isVisible = false
    }

    /**
     * Serves a non-empty cached list without any request; otherwise shows the loading dialog and
     * fetches up to 20 items for the category.
     */
    private fun loadData() {
        val cacheResult = newsByType[selectedType]
        if (!cacheResult.isNullOrEmpty()) {
            showTrendList(cacheResult)
            return
        }

        // Guards against adding the dialog twice when a second load starts before the first
        // finishes.
        if (!presenter.isDialogShowing()) {
            presenter.showInternal(supportFragmentManager)
        }

        // Captures the category at request time so a late response is filed under the category it
        // was asked for, even after the user switches.
        val type = selectedType
        lifecycleScope.launch {
            val result = arrayListOf<TimeTrendingNewsInfo>()
            withContext(Dispatchers.IO) {
                val response = UserApiHolder.request {
                    fetchRealtimeNews(
                        hashMapOf(
                            "cat" to type.type,
                            "take" to 20
                        )
                    )
                }
                val bodyStr = response.data
                val errorStr = response.error
                val requestId = bodyStr?.requestId ?: ""
                // On an error or a missing body, result stays empty; that empty list is still
                // passed on, which also closes the loading dialog.
                if (errorStr == null && bodyStr != null) {
                    bodyStr.data?.let { data ->
                        data.keywordsList?.forEach { item ->
                            val list = arrayListOf<News>()
                            item.list?.forEach { news ->
                                // 被过滤的新闻直接跳过
                                if (NewsFilter.instance.shouldFilter(news)) return@forEach
                                news.requestId = requestId
                                news.newsType = news.mediaId.toString()
                                news.type = "time_trends"
                                // The item is saved, then read back by id; only the copy returned
                                // by the repository is listed, with requestId set again on that
                                // copy.
                                repository.saveNews(news, false, false)
                                repository.getNewsById(news.newsId)
                                    ?.let {
                                        it.requestId = requestId
                                        list.add(it)
                                    }
                            }
                            // Every keyword group is added, even when all its news were filtered
                            // out, so a group can carry an empty news list.
                            result.add(TimeTrendingNewsInfo(item.keywordList, list))
                        }
                    }
                }
            }
            // Runs back on the lifecycle scope's dispatcher after the IO block. The result is
            // stored under the type it was requested for, and shown, even when empty, only if
            // that type is still selected.
            if (type == selectedType) showTrendList(result) else newsByType[type] = result
        }
    }

    private fun showTrendList(list: List<TimeTrendingNewsInfo>) {
        if (presenter.isDialogShowing()) {
            presenter.dismissDialog()
        }

        // Stored under the current category rather than the one the list was fetched for; callers
        // pass only lists for the current category.
        newsByType[selectedType] = list

        // A new adapter wraps a mutable copy, so changes the adapter makes to its items do not
        // alter the cached list.
        binding.listTimeTrends.adapter = TimeTrendingAdapter(
            list.toMutableList()
        ) { v, data, event ->
            when (event) {
                ListClickEvent.CLICK_FORYOU_TIME_TRENDS -> {
                    if (data is News) {
                        // Opens the news detail tagged "RealtimeTrend" with blank load parameters.
                        NewsDetailNavigator.instance.openNewsFromUpEvent(
                            this@TopTimeTrendsDetailActivity,
                            "RealtimeTrend",
                            data,
                            LoadParamBean("", 0, 0L)
                        )
                    } else if (data is List<*>) {
                        // Only lists made entirely of strings start a search; for example the
                        // keywords "a" and "b" become the query "a·b".
                        if (data.all { it is String }) {
                            val search = data.joinToString("·") { "$it" }
                            Analytics.tracker.logEvent("GoogleTrend_SearchRelated_Click")
                            SearchActivity.start(this@TopTimeTrendsDetailActivity, 7,
                                search)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun init() {
        // valueOf throws IllegalArgumentException on a string that is not an enum name; start
        // writes type.name, so that value maps back to the same constant.
        intent.getStringExtra("type")?.let { selectedType = RealtimeNewsType.valueOf(it) }
        presenter.setTip(getString(R.string.App_Loading_Splash))
        binding.tvCurType.setText(selectedType.resId)
        setToolbarTitle(getString(R.string.App_Trend_Latest))
        refreshSubscriptionIcon()
    }

    override fun createBinding(container: ViewGroup?): ActivityTopTimeTrendsDetailBinding {
        // Inflates without attaching to the container, leaving attachment to the caller.
        return ActivityTopTimeTrendsDetailBinding.inflate(layoutInflater, container, false)
    }

    companion object {
        fun start(context: Context, type: RealtimeNewsType) {
            // Passes the category by enum name, the form init reads back with valueOf.
            context.startActivity(Intent(context, TopTimeTrendsDetailActivity::class.java).putExtra("type", type.name))
        }
    }
}
