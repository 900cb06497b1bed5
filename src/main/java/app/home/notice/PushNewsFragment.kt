/*
 * Shows the push-notification history as a swipe-to-refresh list. loadPushNews reads records on
 * the IO dispatcher, turns valid ones into News items, drops filtered ones and hands the result to
 * applyPushNewsList on the main thread. The loading flag, cleared there or on failure, keeps one
 * load running at a time. Clicks open the detail screen or the system notification settings.
 * Returning from settings, like user and badge events, triggers reload. onResume removes the
 * notification prompt row once notifications are enabled.
 */
package app.home.notice

import app.bus.appEventBus

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.NoticeBadgeRefreshEvent
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushNewsRecord
import com.telrenia.android.localnews.network.req.LoadParamBean
import app.feed.NewsListItem
import app.feed.PushHistoryAdapter
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import newsdetail.NewsDetailNavigator
import app.news.util.dipToPx
import app.news.util.loadFail as loadFailImage
import app.newslist.ListClickEvent
import app.ui.base.BaseViewBindingFragment
import app.ui.decoration.SectionDividerDecoration
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.dailynews.databinding.FragmentPushNewsBinding
import com.telrenia.android.dailynews.databinding.EmptyViewBinding
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushNewsFragment : BaseViewBindingFragment<FragmentPushNewsBinding>() {
    var adapter: PushHistoryAdapter? = null
    /**
     * Id to scroll to after the current or next load finishes; 0 means there is none.
     */
    var pendingNewsId: Long = 0
    /**
     * True from loadPushNews until applyPushNewsList finishes or the load fails; while it is set,
     * further loads are ignored.
     */
    var loading = false
    val newsDb by lazy { NewsDb.getInstance(NewsApplication.INSTANCE) }
    /**
     * Inflated on first access through binding.empty and shown with the no-news image.
     */
    val emptyBinding by lazy { binding?.empty?.inflate()?.let { EmptyViewBinding.bind(it).apply { image.setImageResource(R.drawable.no_news) } } }
    /**
     * Registered at construction, as activity-result launchers must be registered before the
     * fragment is created.
     */
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Back from the notification settings: refresh so the list reflects the current permission state
        reload()
    }

    override fun createBinding() = FragmentPushNewsBinding.inflate(layoutInflater)

    override fun initViews() {
        // The first callback handles clicks; the second loads a fallback image into an item's
        // image view when asked.
        adapter = PushHistoryAdapter({ v, item, ev ->
            when (ev) {
                ListClickEvent.CLICK_NEW -> if (item is News) NewsDetailNavigator.openNewsDetail(
                    requireActivity(),
                    news = item,
                    paramBean = LoadParamBean("", 0, 0L),
                    eventType = "NoticePush_List", forceType = "foryou"
                )
                ListClickEvent.CLICK_NOTICE_OPEN -> {
                    activity?.run {
                        AppLifecycleCallbacks.openedSystemSettings = true
                        settingsLauncher.launch(Intent().apply {
                            // From API 26 the documented settings action and package extra are
                            // used; older versions get the action string with package and uid
                            // extras.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(Settings.EXTRA_APP_PACKAGE, this@run.packageName)
                            } else {
                                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                putExtra("app_package", this@run.packageName)
                                putExtra("app_uid", this@run.applicationInfo.uid)
                            }
                        })
                    }
                }
                else -> {}
            }
        }, { view, item, ev ->
            if (ev == ListClickEvent.LOAD_CACHE_IMAGE && item is News && view is ShapeableImageView) {
                loadFailImage(item, view, lifecycleScope)
            }
        })

        binding?.apply {
            list.addItemDecoration(SectionDividerDecoration(
                requireContext(),
                1.dipToPx().toInt(),
                ContextCompat.getColor(requireContext(), R.color.c3)
            ).apply {
                edgeColor = ContextCompat.getColor(requireContext(), R.color.c1)
                // No divider around the "last read" marker row
                dividerFilter = SectionDividerDecoration.DividerPredicate {
                    val closeIndex = adapter?.items?.indexOfFirst { it is NewsListItem.LastReadDivider } ?: -1
                    closeIndex != it && closeIndex + 1 != it
                }
            })
            list.adapter = adapter

            context?.let { swipeRefresh.setColorSchemeColors(ContextCompat.getColor(it, R.color.c5)) }
            // The spinner shows for the first load; applyPushNewsList turns it off.
            swipeRefresh.isRefreshing = true
            // -1 keeps any pending scroll target.
            loadPushNews(-1L)
            swipeRefresh.setOnRefreshListener {
                loadPushNews(-1L)
            }
        }

        // User refreshes and badge refreshes each reload the list.
        appEventBus
            ?.observeEvent<Any>(this, RefreshUserEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
                reload()
            }
        appEventBus
            ?.observeEvent<Any>(this, NoticeBadgeRefreshEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
                reload()
            }
    }

    override fun initListeners() {
        // no-op
    }

    /**
     * @param newsId news to scroll to once loaded, or -1 to keep the pending one
     */
    fun loadPushNews(newsId: Long) {
        // -1 leaves an earlier request in place, so a refresh does not cancel it.
        if (newsId != -1L) {
            pendingNewsId = newsId
        }

        // Checked after storing the id, so a call that arrives mid-load still gets its scroll from
        // the running load.
        if (loading) return // Prevent double loading
        loading = true

        // Start loading from DB
        lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {

            // 1. Fetch from Database
            val records: List<PushNewsRecord> = newsDb.getLocalNewsDao().getPushNewsRecords("resident_push")

            // 2. Filter invalid records & Map to News Object
            val newsList = records
                .filter { it.title.isNotEmpty() && it.content.isNotEmpty() }
                .map { record ->
                    News().apply {
                        this.newsId = record.newsId

                        this.title = record.title
                        this.content = record.content

                        /**
                         * The record's single image URL fills both the original and the display
                         * URL.
                         */
                        this.orgImgUrl = record.imgUrl
                        this.imgUrl = record.imgUrl

                        this.mediaName = record.mediaName
                        this.commentCount = record.commentCount

                        // Counts are stored as strings; empty or missing ones become 0
                        try {
                            // For example, "12" becomes 12, and "" or null becomes 0. "abc"
                            // throws, and if readCount throws, likeCount is not set either.
                            this.readCount = record.readCount?.takeIf { it.isNotEmpty() }?.toInt() ?: 0
                            this.likeCount = record.likeCount?.takeIf { it.isNotEmpty() }?.toInt() ?: 0
                        } catch (e: Throwable) {
                            // Counts that are not numbers are left unset
                        }

                        /**
                         * Every item built here is tagged as push.
                         */
                        this.newsType = "push"
                        this.objType = record.objType
                        this.userContentJson = record.userContentJson
                        this.electionContentJson = record.electionContentJson
                    }
                }
                .filterNot { NewsFilter.isFiltered(it) }

            // 4. Update UI on Main Thread
            withContext(Dispatchers.Main + NewsCoroutines.exceptionHandler) {
                // Runs on the main thread because it touches views and adapter items; it also
                // clears loading and handles any pending scroll.
                applyPushNewsList(newsList)
            }
        }.invokeOnCompletion { e ->
            // A failed load must not leave loading set, or every later load would be dropped.
            if (e != null) lifecycleScope.launch(Dispatchers.Main.immediate) {
                // Posted to the main thread because the completion handler may run on the IO
                // thread.
                loading = false
                binding?.swipeRefresh?.isRefreshing = false
            }
        }
    }

    /**
     * Shows the spinner and loads; with no binding, nothing happens.
     */
    fun reload() {
        binding?.apply {
            swipeRefresh.isRefreshing = true
            loadPushNews(-1L)
        }
    }

    /**
     * Looks up the news row, not the marker or prompt, and puts it at the top; unknown ids do
     * nothing.
     */
    suspend fun scrollToNews(newsId: Long) {
        val scrollIndex = withContext(Dispatchers.Main) {
            adapter?.items?.indexOfFirst { it is NewsListItem.NewsItem && it.news.newsId == newsId } ?: -1
        }
        if (scrollIndex == -1)
            return
        withContext(Dispatchers.Main) {
            (binding?.list?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(scrollIndex, 0)
        }
    }

    /**
     * Logs the view. Then, only if notifications are enabled and the fragment is attached, it
     * removes the prompt row without a reload.
     */
    override fun onResume() {
        super.onResume()
        Analytics.logEvent("Home_Notice_PushNews_Show")
        // A null context counts as enabled, the same rule as applyPushNewsList.
        if ((context?.let { (it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled() } != false && isAdded).not()) return
        adapter?.apply {
            if (itemCount > 0) {
                val list = items.toList().filter { it !is NewsListItem.NotificationPrompt }
                // Redraws only when a prompt row was actually removed.
                if (this.items.size != list.size) {
                    items.clear()
                    items.addAll(list)
                    notifyDataSetChanged()
                }
            }
        }
    }

    companion object
}
