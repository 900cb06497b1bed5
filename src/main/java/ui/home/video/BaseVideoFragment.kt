package ui.home.video

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.repository.db.NewsRepository
import com.bumptech.glide.Glide
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News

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
            addView(empty, FrameLayout.LayoutParams(-1, -1))
        }
        binding = VideoPageBinding(root, refresh, pager, empty)
        refresh.setOnRefreshListener { onSwipeRefresh() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pager.post(VideoPageSwitchTask(this@BaseVideoFragment, position))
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

/**
 * The pages of a video pager: each shows its video's cover and title, and the selected one plays,
 * in ExoPlayer or, for YouTube videos, in a web view.
 */
class VideoPagerAdapter : RecyclerView.Adapter<VideoPagerAdapter.Holder>() {
    val payloadPause = "pause"
    val items = ArrayList<VideoItem>()
    /** The news that is to play first once the list is shown (0 for none). */
    var startNewsId = 0L
    var autoPlayEnabled = true
    var player: ExoPlayer? = null
        private set
    private var playing: Holder? = null
    private val bound = HashMap<Int, Holder>()

    class Holder(
        val root: FrameLayout,
        val cover: ImageView,
        val surface: TextureView,
        val web: FrameLayout,
        val title: TextView,
    ) : RecyclerView.ViewHolder(root)

    fun setItems(list: List<VideoItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val root = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            setBackgroundColor(Color.BLACK)
        }
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val surface = TextureView(context)
        val web = FrameLayout(context)
        val title = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 18f
            setPadding(32, 32, 32, 96)
        }
        root.addView(cover, FrameLayout.LayoutParams(-1, -1))
        root.addView(surface, FrameLayout.LayoutParams(-1, -1))
        root.addView(web, FrameLayout.LayoutParams(-1, -1))
        root.addView(title, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        return Holder(root, cover, surface, web, title)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val news = items[position].news
        bound[position] = holder
        holder.title.text = news.title
        holder.web.removeAllViews()
        holder.cover.visibility = View.VISIBLE
        if (news.imgUrl.isNotEmpty()) {
            Glide.with(holder.cover).load(news.imgUrl).into(holder.cover)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(payloadPause)) {
            if (playing === holder) pause()
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewRecycled(holder: Holder) {
        bound.entries.removeAll { it.value === holder }
        if (playing === holder) stop()
    }

    /** Plays the video of the page at position and stops the one that played before. */
    fun notifyPlay(position: Int) {
        val item = items.getOrNull(position) ?: return
        val holder = bound[position] ?: return
        stop()
        if (!autoPlayEnabled) return
        playing = holder
        if (item.videoType == VideoType.WEBVIEW) {
            val web = WebView(holder.root.context)
            holder.web.addView(web, FrameLayout.LayoutParams(-1, -1))
            web.settings.javaScriptEnabled = true
            web.loadUrl(item.news.videoId)
            holder.cover.visibility = View.GONE
        } else {
            val exo = player ?: ExoPlayer.Builder(holder.root.context).build().also { player = it; it.addListener(firstFrame) }
            exo.setVideoTextureView(holder.surface)
            exo.setMediaItem(MediaItem.fromUri(Uri.parse(item.news.videoId)))
            exo.prepare()
            exo.play()
        }
    }

    /** The cover of the playing page stays until the player has drawn the video's first frame. */
    private val firstFrame = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            playing?.cover?.visibility = View.GONE
        }
    }

    fun pause() {
        player?.pause()
    }

    fun resume() {
        if (playing != null) player?.play()
    }

    private fun stop() {
        player?.stop()
        playing?.let {
            it.web.removeAllViews()
            it.cover.visibility = View.VISIBLE
        }
        playing = null
    }

    fun release() {
        stop()
        player?.release()
        player = null
    }
}
