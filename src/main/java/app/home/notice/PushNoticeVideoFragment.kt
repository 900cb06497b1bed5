/*
 * Shows stored resident-push video news in a grid, with a row-wide prompt at the top whenever the
 * app's notifications are off. loadData reads and filters items on the IO dispatcher and adds the
 * prompt if needed. It then switches to the main thread to replace the adapter items and choose
 * between content, the network-error view and the empty view. Tapping the prompt opens the system
 * notification settings through settingsLauncher, and returning from them reloads the list.
 * onResume drops the prompt once notifications are enabled.
 */
package app.home.notice

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.NetworkUtils
import app.news.util.NewsFilter
import app.newsdetail.AllowNoticeViewHolder
import app.newslist.BaseVideoListFragment
import app.newslist.ListClickEvent
import app.video.PushNoticeDetailFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.ui.video.VideoDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.AllowNoticeBinding
import newsdetail.NewsDetailNavigator

class PushNoticeVideoFragment : BaseVideoListFragment() {

    /**
     * Resolved lazily from the application instance on first use, so it works before the fragment
     * has a context.
     */
    val newsDb by lazy { NewsDb.getInstance(NewsApplication.INSTANCE) }
    lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    /**
     * Result launchers must be registered before the fragment is started, hence the initializer.
     * The callback reloads only while the fragment is still added, since the result can arrive
     * after it has been detached.
     */
    init {
        settingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (isAdded) {
                reload()
            }
        }
    }

    override fun initViews() {
        // Only CLICK_NEW and CLICK_NOTICE_OPEN are handled, and CLICK_NEW opens a detail screen
        // only when the item is a News.
        videoAdapter = PushNoticeAdapter { _, data, event ->
            if (event == ListClickEvent.CLICK_NEW) {
                (data as? News)?.let {
                    NewsDetailNavigator.openNewsDetail(
                        requireActivity(),
                        it,
                        0,
                        LoadParamBean("", 0, 0),
                        "NoticePush_List",
                        forceType = "foryou"
                    )
                }
            } else if (event == ListClickEvent.CLICK_NOTICE_OPEN) {
                activity?.let { ctx ->
                    settingsLauncher.launch(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            // From API 26 the settings screen reads the package from
                            // EXTRA_APP_PACKAGE.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    ctx.packageName
                                )
                            } else {
                                // Older settings screens read the package and uid extras
                                putExtra(
                                    "app_package",
                                    ctx.packageName
                                )
                                putExtra(
                                    "app_uid",
                                    ctx.applicationInfo.uid
                                )
                            }
                            // Set to true on every launch of the settings screen and never reset
                            // here.
                            AppLifecycleCallbacks.skipPushTask = true
                        }
                    )
                }
            }
        }
        // Base setup runs after the adapter is assigned. The lookup below casts the list's layout
        // manager to GridLayoutManager, so any other layout manager throws.
        super.initViews()
        binding?.newsList?.let { recyclerView ->
            (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The notice hint spans the whole row
                        return if (videoAdapter.videoList.getOrNull(position) is NewsModel.HintNoticeItem) {
                            3
                        } else {
                            // getOrNull yields null past the end, so an out-of-range position gets
                            // a single span.
                            1
                        }
                    }
                }
        }
    }

    /**
     * Does nothing; display is driven from loadData.
     */
    override fun onDataReady() {
    }

    override fun unregisterEvents() {
    }

    /**
     * Reloading just rereads the local database; nothing is fetched here.
     */
    override fun reload() {
        loadData()
    }

    /**
     * Layout resource ids double as view types, so hint items and videos each get their own
     * holder.
     */
    inner class PushNoticeAdapter(val onClickLister: (View, Any, ListClickEvent) -> Unit) :
        VideoListAdapter() {
        override fun getItemViewType(position: Int): Int {
            return if (videoList.getOrNull(position) is NewsModel.HintNoticeItem) {
                R.layout.item_news_notice
            } else {
                R.layout.item_video
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The prompt holder carries no item data, so only its listeners are bound and the
            // position is unused.
            if (holder is AllowNoticeViewHolder) {
                holder.bindListeners()
            } else {
                super.onBindViewHolder(holder, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == R.layout.item_news_notice) {
                // Gets the fragment's click callback, so taps on the prompt reach the
                // CLICK_NOTICE_OPEN branch in initViews.
                AllowNoticeViewHolder(
                    AllowNoticeBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), onClickLister, ""
                )
            } else {
                super.onCreateViewHolder(parent, viewType)
            }
        }

    }

    override fun loadData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Keeps only video items of the resident_push type, drops those NewsFilter flags and
            // wraps each remaining one as a CommonNewsItem.
            val news = newsDb.getLocalNewsDao().loadNewsByTypeAndObjTypes("resident_push", listOf(ObjTypeEnum.Video.type), 0).filter {
                !NewsFilter.isFiltered(it)
            }.map {
                NewsModel.CommonNewsItem(it)
            }.toMutableList<NewsModel>()
            // Taken before the prompt is added, so a list holding only the prompt still counts as
            // empty. For example, zero videos with notifications off gives one hint item and
            // isEmpty true.
            val isEmpty = news.isEmpty()
            // Stays true when the fragment has no context, so a detached fragment never adds the
            // prompt.
            var enable = true
            context?.let {
                val notificationManager =
                    it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                enable = notificationManager.areNotificationsEnabled()
            }
            // Prompt to enable notifications at the top of the list
            if (!enable) {
                news.add(0, NewsModel.HintNoticeItem(""))
            }

            withContext(Dispatchers.Main) {
                videoAdapter.replaceItems(news)
                // Read before it is cleared, so the scroll to the top happens only after a
                // pull-to-refresh.
                var refresh = binding?.swipeRefresh?.isRefreshing ?: false
                binding?.swipeRefresh?.isRefreshing = false
                if (isEmpty) {
                    if (!NetworkUtils.isConnected(requireContext())) {
                        showNetworkErrorView()
                    } else {
                        showLoadingView(NoNewPushToast)
                    }
                    if (!enable) {
                        // Forces the list visible so the prompt row can still be seen while the
                        // list counts as empty.
                        binding?.newsList?.visibility = View.VISIBLE
                    }
                } else {
                    showContent()
                    if (refresh) {
                        // Any exception from the scroll is printed and ignored.
                        try {
                            binding?.newsList?.scrollToPosition(0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }


    /**
     * Opens the video detail activity and names the detail fragment class it should host, passing
     * the news id as an extra.
     */
    override fun onNewsClick(news: News) {
        val context: Context = requireActivity()
        val intent = Intent(context, VideoDetailActivity::class.java)
        intent.putExtra("intent_news_id", news.newsId)
        intent.putExtra("intent_detail_fragment", PushNoticeDetailFragment::class.java.name)
        context.startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // A missing context counts as enabled.
        val enabled = context?.let {
            val notificationManager =
                it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.areNotificationsEnabled()
        } ?: true
        // Removes the prompt once notifications are on. For example, [hint, v1, v2] filters to
        // [v1, v2]; the sizes 3 and 2 differ, so the adapter is replaced. With no hint the sizes
        // match and the adapter is left untouched.
        if (enabled && isAdded && videoAdapter.itemCount > 0) {
            val videoList = videoAdapter.videoList.toMutableList()
            videoList.filterNot {
                it is NewsModel.HintNoticeItem
            }.also {
                if (videoList.size != it.size) {
                    videoAdapter.replaceItems(it)
                }
            }
        }
    }

}
