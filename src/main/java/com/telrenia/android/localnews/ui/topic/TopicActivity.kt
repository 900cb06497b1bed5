/*
 * Shows a scrollable news feed for a topic. start() launches it with a news id that the feed later
 * searches for. init reads the title and the intent extra, sets up the RecyclerView with the
 * adapter, a divider decoration and a load-more scroll listener, subscribes TopicObserver to the
 * view model's topicNews, and reports a show event; swipe-to-refresh calls reset() on the view
 * model. setupViews subscribes to four event-bus events and either patches the adapter's current
 * items in place or resubmits a filtered list. showNews rebuilds the whole list with ads and a
 * trailing bottom item, and scheduleLoadMore passes load-more requests to the main-thread handler
 * through pendingMessages.
 */
package com.telrenia.android.localnews.ui.topic

import app.feed.ForyouScrollState as LoadMoreListener
import app.feed.NewsFeedAdapter as TopicNewsAdapter
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import eventbus.EventBusCore
import app.newslist.BaseBindingActivity
import eventbus.EventBusProvider
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.NewsModel
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.TopicNewsBinding
import app.ui.decoration.SectionDividerDecoration as SpaceItemDecoration
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import topic.TopicDecorationListener
import topic.TopicHandlerCallback
import topic.TopicItemListener
import topic.TopicLoadMoreCallback
import topic.TopicMoreListener
import topic.TopicObserver
import ui.TopicViewModel
import utils.AppPreferences
import app.news.util.EventReporter
import app.news.util.dipToPx
import app.news.util.postScrollTo as scrollToItem
import app.ui.common.EmptyStateView as EmptyView
import app.ui.common.NoNetworkView as LoadingView

class TopicActivity : BaseBindingActivity<TopicNewsBinding>() {

    /**
     * reset() is called once in init and again on every swipe refresh; its topicNews stream is
     * observed by TopicObserver.
     */
    val viewModel = TopicViewModel()
    var newsAdapter: TopicNewsAdapter? = null
    var emptyView: EmptyView? = null
    var loadingView: LoadingView? = null
    var loadMoreListener: LoadMoreListener? = null

    /**
     * Set by showNews to the index of the item matching targetNewsId, counted after ads are
     * inserted; it keeps its old value when nothing matches.
     */
    var targetPosition = 0

    /**
     * Read from the "key_news_id" extra with a default of 0, and 0 turns off the target search in
     * showNews.
     */
    var targetNewsId = 0L

    /**
     * The same instance is appended as the last entry each time showNews runs.
     */
    var bottomMoreItem = NewsModel.BottomMoreItem("")

    // Queue of pending load-more requests, drained by the handler callback
    val pendingMessages = LinkedList<Int>()
    var pendingRequest = false
    /**
     * Runs on the main thread; scheduleLoadMore sends it messages with what = 1.
     */
    val handler = Handler(Looper.getMainLooper(), TopicHandlerCallback(this))

    companion object {
        // The id goes under "key_news_id", the key init reads back with getLongExtra.
        fun start(context: Context, newsId: Long) {
            val intent = Intent(context, TopicActivity::class.java)
            intent.putExtra("key_news_id", newsId)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy(); it does nothing if init never created the adapter.
        newsAdapter?.invokeCallbacks()
    }

    override fun init() {
        // Any exception from MMKV yields an empty title, and an empty title falls back to
        // R.string.App_Topic below.
        val title = try {
            MMKV.defaultMMKV().decodeString("key_get_topic_title") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }
        setToolbarTitle(title.ifEmpty { getString(R.string.App_Topic) })
        mToolbarBinding.actionRightMainMenu.isVisible = false

        targetNewsId = intent.getLongExtra("key_news_id", 0)
        viewModel.reset()

        // This is read before the cleanup further down. A nonzero value selects the branch that
        // reports the stored ddl_type and then clears both keys, so only the first open after they
        // are stored reports that source.
        val isDdlType = AppPreferences.getDdlTopicId(NewsApplication.INSTANCE)

        newsAdapter = TopicNewsAdapter(
            this@TopicActivity, TopicItemListener(this@TopicActivity), TopicMoreListener(this)
        )
        binding.rvTopicNews.run {
            // With no animator, the notifyItemChanged calls from the event handlers rebind rows
            // without a change animation.
            itemAnimator = null
            adapter = newsAdapter
            // A 6 dp divider is converted to pixels and drawn in colour c1, and
            // TopicDecorationListener decides which items get it.
            addItemDecoration(
                SpaceItemDecoration(
                    this@TopicActivity,
                    6.dipToPx().toInt().toInt(),
                    ContextCompat.getColor(this@TopicActivity, R.color.c1)
                ).apply {
                    dividerFilter = TopicDecorationListener(
                        this@TopicActivity
                    )
                })

            // The null check means only one listener is created and started per activity instance
            // before it is attached to the list.
            if (loadMoreListener == null) {
                LoadMoreListener("topicNews", TopicLoadMoreCallback(this@TopicActivity), null)
                    .also { loadMoreListener = it }
                    .start()
            }
            loadMoreListener?.let { addOnScrollListener(it) }
        }

        // The spinner shows until data arrives. Pull-to-refresh only calls reset(), so something
        // else has to clear isRefreshing.
        binding.swipeRefresh.isRefreshing = true
        viewModel.topicNews.observe(this@TopicActivity,
            Observer(TopicObserver(this@TopicActivity))
        )

        binding.swipeRefresh.also {
            it.isRefreshing = true
            it.setColorSchemeColors(ContextCompat.getColor(applicationContext, R.color.c5))
            it.setOnRefreshListener { viewModel.reset() }
        }

        if (isDdlType != 0) {
            try {
                MMKV.defaultMMKV().removeValueForKey("gg_ddl_topic_id")
            } catch (e: Exception) {
                e.toString()
            }
            // Mode 0 is MODE_PRIVATE. The key is removed from both MMKV and the "pref_app"
            // preferences, so neither store keeps it.
            NewsApplication.INSTANCE.getSharedPreferences("pref_app", 0).edit()
                .remove("gg_ddl_topic_id").apply()
            // ddl_type has to be read here, before it is removed from both stores a few lines
            // below.
            val ddlType = AppPreferences.getString(NewsApplication.INSTANCE, "ddl_type")
            EventReporter.report("Toptic_Show", "From", ddlType)
            try {
                MMKV.defaultMMKV().removeValueForKey("ddl_type")
            } catch (e: Exception) {
                e.toString()
            }
            NewsApplication.INSTANCE.getSharedPreferences("pref_app", 0).edit()
                .remove("ddl_type").apply()
        } else EventReporter.report("Toptic_Show", "From", "Others")

    }

    /**
     * attachToParent is false, so the base activity decides where the root view is placed.
     */
    override fun createBinding(group: ViewGroup?): TopicNewsBinding {
        return TopicNewsBinding.inflate(layoutInflater, group, false)
    }

    override fun setupViews() {
        // Each of the four subscriptions is tied to this activity's lifecycle and delivered on
        // Dispatchers.Main.immediate.
        val likeShareBus = EventBusProvider.getViewModel() as EventBusCore?
        likeShareBus?.observeEvent<LikeShareEvent>(
            this, LikeShareEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event ->
            newsAdapter?.currentList?.mapIndexed { index, item ->
                if (item is NewsModel.CommonNewsItem) {
                    if (event.news.newsId == item.news.newsId) {
                        item.news.apply {
                            likeCount = event.news.likeCount
                            shareCount = event.news.shareCount
                            isLiked = event.news.isLiked
                        }
                        item.news.commentCount = event.news.commentCount
                        newsAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }

        val addCommentBus = EventBusProvider.getViewModel() as EventBusCore?
        addCommentBus?.observeEvent<AddCommentEvent>(
            this, AddCommentEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event ->
            lifecycleScope.launch {
                newsAdapter?.currentList?.forEachIndexed { index, item ->
                    if (item is NewsModel.CommonNewsItem && item.news.newsId == event.newsId) {
                        // Each event adds exactly one to every matching item, so the count depends
                        // on each event being delivered once.
                        item.news.commentCount++
                        newsAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }

        val delCommentBus = EventBusProvider.getViewModel() as EventBusCore?
        delCommentBus?.observeEvent<DelCommentEvent>(
            this, DelCommentEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event ->
            lifecycleScope.launch {
                newsAdapter?.currentList?.forEachIndexed { index, item ->
                    if (item is NewsModel.CommonNewsItem && item.news.newsId == event.newsId) {
                        // This mirrors AddCommentEvent and subtracts one per event from every
                        // matching item.
                        item.news.commentCount--
                        newsAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }

        val noInterestedBus = EventBusProvider.getViewModel() as EventBusCore?
        noInterestedBus?.observeEvent<NoInterestedEvent>(
            this, NoInterestedEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event ->
            val list = mutableListOf<NewsModel>()
            newsAdapter?.currentList?.mapIndexed { _, model ->
                when (model) {
                    is NewsModel.CommonNewsItem -> {
                        // The && short-circuits, so the item is added only when the ids differ.
                        // With event id 42, an item with id 42 is dropped and one with id 7 is
                        // kept.
                        event.newsId != model.news.newsId && list.add(model)
                    }
                    is NewsModel.ElectionDiscussItem -> {
                        event.newsId != model.news.newsId && list.add(model)
                    }
                    is NewsModel.NorPostItem -> {
                        event.newsId != model.news.newsId && list.add(model)
                    }
                    else -> {
                        // Ads, headers and the bottom item are always kept.
                        list.add(model)
                    }
                }
            }
            // When the adapter is null the list stays empty and nothing is submitted.
            newsAdapter?.submitList(list)
        }
    }

    // Inserts an ad after the fourth item (fifth with a hint header), then one every fifth position
    fun insertAdItems(
        list: MutableList<NewsModel>, items: List<NewsModel>, startIndex: Int
    ) {
        val tempItems = mutableListOf<NewsModel>()
        val hintOffset =
            if (list.isNotEmpty() && list[0] is NewsModel.HintHeadItem) 1 else 0
        // The hint check looks at the destination list, not at items, so a header already placed
        // at index 0 moves the first ad one slot later.
        val adFrequencyCap = 4 + hintOffset
        val repeatedAdInterval = 5
        // position is the index in list where the next entry will land, counted from startIndex.
        var position = startIndex
        // An ad is only inserted in front of an item. With exactly four items, no ad is added
        // because nothing follows index 4. With ten items you get four items, an ad, four items,
        // an ad and two items, twelve entries in all.
        for (itemCommon in items) {
            // If startIndex is already past the cap, Topic_First never appears. With startIndex 12
            // and a cap of 4, the first ad added is Topic_followup_2 at position 14.
            if (position == adFrequencyCap) {
                tempItems.add(NewsModel.AdItem("Topic_First"))
                position++
            }
            // Worked example with startIndex = 0 and no header: Topic_First goes at index 4. At
            // position 9, (9 - 4) % 5 == 0, and the name uses (10 - 4) / 5 = 1 after the
            // increment, giving Topic_followup_1. The next ad is at 14, named with (15 - 4) / 5 =
            // 2.
            if (position > adFrequencyCap && (position - adFrequencyCap) % repeatedAdInterval == 0) {
                tempItems.add(NewsModel.AdItem("Topic_followup_${(++position - adFrequencyCap) / repeatedAdInterval}"))
            }
            tempItems.add(itemCommon)
            position++
        }
        // Ads and items go in as one block at startIndex, so anything already at or after that index
        // moves behind them.
        list.addAll(startIndex, tempItems)
    }

    fun showNews(list: List<NewsModel>) {
        loadingView?.isVisible = false
        binding.rvTopicNews.isVisible = true
        emptyView?.isVisible = false
        val items = mutableListOf<NewsModel>()
        // items is empty here, so startIndex and the hint offset are both 0, and each call
        // replaces the whole feed rather than appending to it.
        insertAdItems(items, list, items.size)

        // Every index is scanned, so the last matching CommonNewsItem wins.
        if (targetNewsId != 0L) {
            items.forEachIndexed { index, item ->
                if (item is NewsModel.CommonNewsItem) if (targetNewsId == item.news.newsId) targetPosition = index
            }
        }
        // This is appended after the target search, so it is never counted as the target.
        items.add(bottomMoreItem)
        binding.rvTopicNews.scrollToItem(0)
        newsAdapter?.submitList(items)
    }

    fun scheduleLoadMore() {
        // Nothing happens when the listener or its isLoading is null, and the return exits the
        // function while a load is in progress.
        loadMoreListener?.isLoading?.let {
            if (it) return
            // removeMessages plus sendEmptyMessage leaves at most one pending message. Three quick
            // calls still queue three entries here but post a single message.
            pendingMessages.offer(1)
            handler.run {
                removeMessages(1)
                sendEmptyMessage(1)
            }
        }
    }

}
