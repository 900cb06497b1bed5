package ui.home.video

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.feed.VideoPagerAdapter
import app.news.util.NewsCoroutines
import app.repository.db.NewsRepository
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The views of a video page: a vertical pager of videos under a pull-to-refresh layout, and the
 * text shown while there are none.
 */
class VideoPageBinding(
    val root: FrameLayout,
    val refreshLayout: SwipeRefreshLayout,
    val viewPager: ViewPager2,
    val emptyView: TextView,
)

/**
 * Base of the short-video pages: one video a page in a vertical pager, pull to refresh, a page
 * switch handled by VideoPageSwitchTask. The subclass loads the videos (loadVideo) and hands them
 * over with updateItems.
 */
abstract class BaseVideoFragment : Fragment() {
    companion object {
        /** Page switches counted across all video pages for the VIP guide and the interstitial. */
        @JvmField
        var switchCount = 0
    }

    var binding: VideoPageBinding? = null
    val videoAdapter = VideoPagerAdapter()
    val database: NewsDb get() = NewsDb.getInstance(requireContext().applicationContext)
    val newsRepository: NewsRepository get() = NewsRepository.instance

    /** Where the tab was opened from, for its show report. */
    var from = "Others"
    /** False once the server ended paging; a load then only redraws the list. */
    var needsFetch = true
    var pageToken = ""
    var lastPosition = -1
    var lastSwitchTime = 0L
    var skipAdCheck = false
    var forceCheck = false
    private var initialized = false
    /** The detail pages' request: the list token and the news the page opens on (0 for none). */
    var token = ""
    var newsId = 0L
    /** False where a detail page shows a fixed list that is never paged. */
    var loadMoreEnabled = true

    val currentNews: News?
        get() = videoAdapter.items.getOrNull(binding?.viewPager?.currentItem ?: -1)?.news

    open fun onLazyInit() {}

    /**
     * Loads the videos: a detail page opened on one news without a list token reads its list from
     * the database, any other asks the server for its first page.
     */
    open fun loadVideo() {
        if (token.isEmpty() && newsId != 0L) loadLocalVideo() else requestFirstPage()
    }

    /** Reads the page's extras (token, newsId, ...) from the activity's intent. */
    open fun readIntentExtras() {}

    /** Registers the observers that hand the loaded videos to showVideos. */
    open fun observeVideos() {}

    /** Whether reaching the last page loads more: only for a plain list, not for one news. */
    open fun isLoadMoreEnabled(): Boolean = token.isEmpty() && newsId == 0L

    open fun loadLocalVideo() {}

    open fun requestFirstPage() {}

    /** Pull to refresh: the list loads again from its first page. */
    open fun onSwipeRefresh() {
        refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pager = ViewPager2(context).apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = videoAdapter
        }
        val refresh = SwipeRefreshLayout(context).apply { addView(pager) }
        val empty = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            text = context.getString(com.telrenia.android.dailynews.R.string.App_No_NetWork)
            visibility = View.GONE
        }
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(refresh)
            addView(empty, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        binding = VideoPageBinding(root, refresh, pager, empty)
        refresh.setOnRefreshListener { onSwipeRefresh() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pager.post(VideoPageSwitchTask(this@BaseVideoFragment, position))
                // The video shown is watched: marked read, as a read article is (MarkNewsReadJob), and
                // its watch time saved, so the reading history's Video tab lists it, latest first.
                videoAdapter.items.getOrNull(position)?.news?.let { news ->
                    lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                        newsRepository.markNewsRead(news.newsId)
                        saveWatchRecordA(this@BaseVideoFragment, news)
                    }
                }
                // The next page is fetched when the last one comes into view.
                if (position >= videoAdapter.itemCount - 1 && loadMoreEnabled && isLoadMoreEnabled()) {
                    loadVideo()
                }
            }
        })
        readIntentExtras()
        observeVideos()
        return root
    }

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            initialized = true
            onLazyInit()
            binding?.refreshLayout?.isRefreshing = true
            loadVideo()
        }
        videoAdapter.resume()
    }

    override fun onPause() {
        super.onPause()
        videoAdapter.pause()
    }

    override fun onDestroyView() {
        videoAdapter.release()
        binding = null
        super.onDestroyView()
    }

    fun updatePageToken(token: String?) {
        pageToken = token ?: ""
    }

    fun showVideos(items: List<VideoItem>) {
        videoAdapter.setItems(items)
    }

    fun isListEmpty(): Boolean = videoAdapter.items.isEmpty()

    fun showEmpty() {
        binding?.emptyView?.visibility = View.VISIBLE
    }

    fun showContent() {
        binding?.emptyView?.visibility = View.GONE
    }

    /** Whether a refresh may start now: not while one runs. */
    fun canRefresh(): Boolean = binding?.refreshLayout?.isRefreshing != true

    /** Loads the list again from its first page. */
    fun refresh() {
        pageToken = ""
        needsFetch = true
        binding?.refreshLayout?.isRefreshing = true
        loadVideo()
    }

    fun reloadVideo() {
        refresh()
    }
}
