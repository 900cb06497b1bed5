/*
 * Shows a news item as a RecyclerView list of paragraph models built from the inherited paragraphs
 * and recommendParagraphs lists, and tracks how far the reader got. onContentReady clears the
 * paragraphs, adds a first paragraph, submits it and asks the view model for the body by object
 * type; the content result then makes showContentParagraphs append the HTML paragraph, and
 * onWebContentLoaded later appends the last paragraph and, unless ads are blocked, an ad row.
 * Every submit goes through onParagraphsReady, which fills a new list with paragraphs followed by
 * recommendations. Scroll listeners set in initListeners drive paging, the back-to-top button and
 * maxReadProgress, while one SimpleExoPlayer plays voice news and follows the fragment's pause,
 * resume and destroy.
 */
package newsdetail

import app.feed.ui.AdViewHolder
import android.content.Intent
import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdHelper
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.DeviceUtils
import app.news.util.dipToPx
import app.news.util.observeOnce
import app.ui.decoration.SectionDividerDecoration
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.NewsFontChangeEvent
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.model.ParagraphModel.AdItemRecommendNews
import com.telrenia.android.localnews.model.ParagraphModel.HtmlFirstParagraph
import com.telrenia.android.localnews.model.ParagraphModel.HtmlParagraph
import com.telrenia.android.localnews.model.ParagraphModel.NewsLastParagraph
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import com.telrenia.android.localnews.ui.post.PostActivity
import com.telrenia.android.localnews.widget.LinearLayoutManagerWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.NewsContentBinding
import newsdetail.adapter.NewsDetailAdapter
import app.newsdetail.NewsImpressionHolder
import app.ui.scrollbar.bindScrollBar
import java.util.UUID
import kotlin.math.round

/**
 * Shows a news article's HTML content as a list of paragraphs.
 */
class NewsContentHtmlFragment : NewsDetailFragment<NewsContentBinding>() {

    /**
     * Created in onContentReady only for voice news and released in onDestroy; every use is a
     * null-safe call, so nothing happens while it is absent.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Set in onResume and cleared in onPause; onResume tests it right after setting it.
     */
    private var isResumed: Boolean = false
    /**
     * True only after the float button paused playback; it keeps onResume from restarting audio
     * the user stopped, and the button clears it when it plays again.
     */
    private var userPaused: Boolean = false

    // Progress tracking for read progress calculation
    private var maxReadProgress = 0
    /**
     * Heights in pixels of adapter positions 0 and 1, recorded in onScrolled while those rows are
     * laid out; a row out of view keeps its last value, and progress is computed only once both
     * are nonzero.
     */
    private var firstItemHeight = 0
    private var secondItemHeight = 0

    /**
     * Percentage from 0 to 100 that only grows, because onScrolled stores a new value only when it
     * is larger.
     */
    fun getReadProgress(): Int = maxReadProgress

    /** The read progress that the read event reports. */
    override fun getPageType(): Int = getReadProgress()

    /** The content's paragraphs, then the recommendation rows. */
    override fun refreshContent() {
        // A new list on each call, so the adapter gets an instance separate from the one it
        // already holds.
        val list = ArrayList<ParagraphModel>()
        onParagraphsReady(list)
        adapter?.submitList(list)
    }

    /**
     * Does nothing, so visibility changes from the host leave this list unchanged.
     */
    override fun onChangeVisibility(isGone: Boolean) {}

    override fun onAdLoaded() {}

    override fun initSubObserver() {
        // showContentParagraphs appends one HtmlParagraph each time it runs, so how often this
        // callback fires decides how many such rows the list gets.
        viewModel().contentResult.observeOnce(this) {
            showContentParagraphs()
        }
        // If the holder returns null, no font listener is registered and font changes do not
        // rebind the rows.
        val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
        eventBus?.observeEvent(
            this,
            NewsFontChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { _: NewsFontChangeEvent ->
            adapter?.currentList?.let { dataList ->
                if (dataList.isNotEmpty() && dataList.size > 1) {
                    // Only positions 0 and 1 are rebound, and only when they hold the HTML
                    // paragraph and the first paragraph; the "changeFont" payload reaches the
                    // adapter's bind for those rows. With fewer than two items nothing is rebound,
                    // even if position 0 is the first paragraph.
                    if (dataList.elementAt(1) is HtmlParagraph) {
                        adapter?.notifyItemChanged(1, "changeFont")
                    }
                    if (dataList.elementAt(0) is HtmlFirstParagraph) {
                        adapter?.notifyItemChanged(0, "changeFont")
                    }
                }
            }
        }
    }

    /** The content's paragraphs, then the recommendation rows, for every list the page submits. */
    override fun onParagraphsReady(list: ArrayList<ParagraphModel>) {
        // Article rows always come before recommendation rows, so they sit at positions 0 and 1,
        // where the font handler and the read-progress math look.
        list.addAll(paragraphs)
        list.addAll(recommendParagraphs)
    }

    override fun onContentReady() {
        // Pauses other audio, rebuilds the list from a first paragraph, shows the post bar for
        // non-New objects, requests the body by object type and prepares the voice player.
        newsInner?.let { news ->
            if (news.isVoiceNews() || news.isVideoNews()) {
                AudioService.let {
                    // For voice or video news, a playing audio service gets its pause broadcast
                    // before this item's own media is set up.
                    if (it.isPlaying) {
                        it.sendPauseBroadcast()
                    }
                }
            }

            // Clearing paragraphs first makes a repeated call start the list over instead of
            // stacking a second first paragraph.
            newsInner?.let { n ->
                paragraphs.clear()
                // Any object type other than New shows the post layout; the hint animates only
                // while PostActivity's stored flag says it has not been shown, and the flag is set
                // right away.
                if (n.objType != ObjTypeEnum.New.type) {
                    (activity as? NewsDetailActivity)?.binding?.let { activityBinding ->
                        activityBinding.layoutPost.isVisible = true
                        if (!PostActivity.isDetailHintPostShown()) {
                            PostActivity.setDetailHintPostShown()
                            // Fade-in takes 1000 ms after an 800 ms delay; its end starts the
                            // fade-out, which waits 5000 ms and takes 1000 ms, so the hint is gone
                            // about 7.8 s after start.
                            val hintInAnim = ObjectAnimator.ofFloat(
                                activityBinding.layoutHint,
                                "alpha",
                                0f,
                                1f.apply {
                                    // Runs while the end value is built, so the hint is hidden
                                    // before the delayed fade-in begins; the block still yields
                                    // 1f.
                                    activityBinding.layoutHint.alpha = 0f
                                }
                            ).apply {
                                duration = 1000L
                                interpolator = DecelerateInterpolator()
                                startDelay = 800L
                            }
                            val hintOutAnim = ObjectAnimator.ofFloat(
                                activityBinding.layoutHint,
                                "alpha",
                                1f,
                                0f
                            ).apply {
                                duration = 1000L
                                startDelay = 5000L
                            }
                            // The listener is added just after start, and with the 800 ms start
                            // delay it still receives the end event.
                            hintInAnim.start()
                            hintInAnim.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    hintOutAnim.start()
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            })
                        } else {
                            // After the first time, the hint layout stays hidden.
                            activityBinding.layoutHint.isGone = true
                        }
                    }
                }
                news?.let {
                    // The first paragraph is submitted alone before the body request, so that row
                    // shows while the content loads.
                    paragraphs.add(HtmlFirstParagraph(it))
                    val dataList: ArrayList<ParagraphModel> = ArrayList()
                    onParagraphsReady(dataList)
                    adapter?.submitList(dataList)
                }
                // Discuss objects load election content, Post objects load user content, and all
                // others load the full content, whose second argument is true only when newsType
                // is 100016.
                when (n.objType) {
                    ObjTypeEnum.Discuss.type -> {
                        viewModel().getElectionContentNews(n.newsId)
                    }
                    ObjTypeEnum.Post.type -> {
                        viewModel().getUserContentNews(n.newsId)
                    }
                    else -> {
                        viewModel().getFullContentNews(n.newsId, newsType == 100016, false)
                    }
                }
            }

            news?.let {
                if (it.isVoiceNews()) {
                    // The float view is hidden and its animation paused before a new source is
                    // loaded; logImageNetwork with true shows it again.
                    stopVoiceAnimation()
                    // One player is kept and reused: a later call clears its items, loads the
                    // voiceId URI as the only item and prepares it, and the listener is added just
                    // once, at creation.
                    if (player == null) {
                        player = SimpleExoPlayer.Builder(requireContext()).build()
                        player?.addListener(PlayerStateListener2(this))
                    }
                    player?.clearMediaItems()
                    val mediaItem = MediaItem.fromUri(it.voiceId)
                    player?.setMediaItem(mediaItem)
                    player?.prepare()
                }
            }
        }
    }

    fun restoreScrollPosition() {
        try {
            // Scrolls by the gap between the saved and current offsets, e.g. saved 1200 and
            // current 400 scrolls down 800 px; any exception is printed and ignored.
            binding?.listContent?.let { it.scrollBy(0, scrollOffset - it.computeVerticalScrollOffset()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun saveScrollY() {
        // Stores the RecyclerView's computed offset, or 0 when the binding is gone;
        // restoreScrollPosition reads it back.
        scrollOffset = binding?.listContent?.computeVerticalScrollOffset() ?: 0
    }

    /** Reads the news aloud: the audio service plays it from its first paragraph. */
    fun startListen() {
        // Nothing starts when no news is loaded; the shared service fields are set before
        // startService, so they already hold this news when the service starts.
        val news = newsInner ?: return
        AudioService.paragraphIndex = 0
        AudioService.currentNews = news
        AudioService.audioType = 0
        requireContext().startService(Intent(requireContext(), AudioService::class.java))
    }

    /** The float player shows once the voice of the news is ready to play. */
    fun logImageNetwork(ready: Boolean, flag: Int) {
        // Only true changes anything; flag is not read, and false leaves the float view as it is.
        if (ready) binding?.floatView?.isVisible = true
    }

    fun stopVoiceAnimation() {
        // The animation is paused only when the float view was visible.
        if (binding?.floatView?.isVisible == true) {
            binding?.floatView?.isGone = true
            binding?.lottiePlay?.pauseAnimation()
        }
    }

    fun showContentParagraphs() {
        refreshContentState()
        newsInner?.let { news ->
            (activity as? NewsDetailActivity)?.binding?.actionViewImage?.isGone = true
            DeviceUtils.checkSupport()
            news.isSupportTts()
            val isShowVoice = (Analytics.isTtsEnabled() || news.isCopyrighted()) && DeviceUtils.checkSupport() && news.isSupportTts()
            if (isShowVoice) {
                (activity as? NewsDetailActivity)?.apply {
                    listenBinding?.apply {
                        actionRightViceMenu2.isVisible = true
                        if (pendingAction == 65) {
                            actionRightViceMenu2.performClick()
                            pendingAction = -1
                        }
                    }
                }
                Analytics.track("Sum_ListenNewsIcon_Show")
            }

            // Appends the HTML row after the first paragraph from onContentReady, with a callback
            // bound to this fragment, and resubmits the whole list.
            paragraphs.add(HtmlParagraph(news, HtmlParagraphCallback(this)))
            val dataList: ArrayList<ParagraphModel> = ArrayList()
            onParagraphsReady(dataList)
            adapter?.submitList(dataList)
        }
    }

    override fun initViews() {
        super.initViews()
        binding?.let {
            // The adapter is whatever initData created; if it is still null, the list has no
            // adapter.
            listView = it.listContent
            listView?.adapter = adapter
            // With no item animator, submitted lists and payload rebinds apply without change
            // animations.
            it.listContent.itemAnimator = null

            // Any night mode value other than 0 counts as night.
            val isNight = NewsApplication.getNightMode() != 0

            // 初始化分隔线配置
            val lineColor = if (isNight) {
                ContextCompat.getColor(requireContext(), R.color.c3)
            } else {
                ContextCompat.getColor(requireContext(), R.color.c1_1)
            }
            // Night draws a 1 dp line inset 16 dp at both ends; day draws a 6 dp divider with no
            // inset set here.
            val height = if (isNight) {
                1.dipToPx()
            } else {
                6.dipToPx()
            }.toInt()

            // 创建并配置分隔线装饰器
            val divider = SectionDividerDecoration(requireContext(), height, lineColor).apply {
                if (isNight) {
                    startInset = 16f.dipToPx().toInt()
                    endInset = 16f.dipToPx().toInt()
                }
                dividerFilter = object : SectionDividerDecoration.FullWidthDividerPredicate {
                    override fun shouldDivide(position: Int): Boolean {
                        // Each paragraph decides for itself; a position whose item is not a
                        // ParagraphModel draws a divider of normal width.
                        val item = (adapter?.currentList?.get(position) as? ParagraphModel)
                        val shouldDraw = item?.checkDrawDivider() ?: true
                        return shouldDraw
                    }

                    override fun isFullWidth(position: Int): Boolean {
                        return (adapter?.currentList?.get(position) as? ParagraphModel)?.checkSpecialDivider() ?: false
                    }
                }
            }
            it.listContent.addItemDecoration(divider)
            // The layout manager is set after the decoration; the scroll code below reads it as a
            // LinearLayoutManager.
            it.listContent.layoutManager = LinearLayoutManagerWrapper(requireContext())

            // Setup scrollbar
            it.scrollbar.bindScrollBar(it.listContent)
        }
    }

    override fun initListeners() {
        super.initListeners()
        // scrollDistance sums every dy since these listeners were added, so it holds the total
        // vertical scroll in pixels; both callbacks below share it.
        binding?.let { binding ->
            var scrollDistance = 0
            // The inherited scrollListener is added first, so it gets each callback before the
            // listener below.
            binding.listContent.addOnScrollListener(scrollListener)
                binding.listContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // Visible positions are stored on every state change, but the range
                        // callback runs only once the list comes to rest.
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            onVisibleRangeChanged(recyclerView, firstVisiblePosition, lastVisiblePosition, layoutManager)
                        }
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // With a threshold of 0 none of this runs. At rest, an offset at or past
                        // the threshold loads the next page, and at twice it the back-to-top
                        // button is tracked, shown and faded in over 200 ms if hidden. E.g. with
                        // threshold 2000, offset 2500 loads a page and 4000 also shows the button.
                        if (scrollThreshold != 0) {
                            this@NewsContentHtmlFragment.binding?.let { currentBinding ->
                                val offset = currentBinding.listContent.computeVerticalScrollOffset()
                                if (offset >= scrollThreshold) {
                                    loadNextPage()
                                }
                                if (offset >= scrollThreshold * 2) {
                                    (activity as? NewsDetailActivity)?.binding?.let { activityBinding ->
                                        val command = activityBinding.actionTop
                                        if (command.isGone) {
                                            Analytics.track("Back_Top_Show", "From", "NewsDetails")
                                            command.isVisible = true
                                            activityBinding.actionTop.animate().alpha(1f).setDuration(200L).start()
                                        }
                                    }
                                }
                            }
                            // The ad for the pending news is requested only while no
                            // recommendation load is running and recommendations should show.
                            if (!isRecommendLoading && shouldShowRecommend) {
                                pendingNews?.let { requestAd(it) }
                            }
                        }
                        updateProgress(recyclerView, scrollDistance)
                    }
                    // Runs on every state change: once the list can no longer scroll up it is at
                    // the top, and the content state is refreshed.
                    val result = binding.listContent.canScrollVertically(-1)
                    if (!result) {
                        refreshContentState()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Calculate total scroll distance
                    scrollDistance += dy
                    // updateProgress gets the running total on every scroll step as well as at
                    // rest.
                    updateProgress(recyclerView, scrollDistance)
                    updateReadSource(recyclerView)
                    // Calculate accurate read progress based on item heights
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val first = layoutManager.findFirstVisibleItemPosition()
                        val last = layoutManager.findLastVisibleItemPosition()
                        // Records heights of positions 0 and 1 only. With no visible item both
                        // ends are -1, so the body runs once for -1, matches neither case and
                        // stops.
                        var i = first
                        while (i <= last) {
                            val view = layoutManager.findViewByPosition(i)
                            when (i) {
                                0 -> firstItemHeight = view?.height ?: 0
                                1 -> secondItemHeight = view?.height ?: 0
                            }
                            if (i == last) break
                            i++
                        }

                        // Calculate precise read progress
                        if (firstItemHeight != 0 && secondItemHeight != 0) {
                            // Progress is the viewport's bottom edge over the two rows' height:
                            // scrollDistance 600, list height 1000, rows 1200 and 1800 give
                            // round(1600 * 100 / 3000) = 53. Values over 100 are capped at 100.
                            val roundToInt = round((scrollDistance + recyclerView.height) * 100.toDouble() / (firstItemHeight + secondItemHeight)).toInt()
                            val value: Int = if (roundToInt > 100) {
                                100
                            } else {
                                roundToInt
                            }
                            if (maxReadProgress < value) {
                                maxReadProgress = value
                            }
                        }
                    }
                }
            })
            // The float player click handler and a global layout listener for the scrollbar are
            // set once, alongside the scroll listeners.
            initFloatPlayer()
            binding.listContent.viewTreeObserver.addOnGlobalLayoutListener(ScrollbarVisibilityListener(this,binding))
        }
    }

    fun scrollToAdPosition() {
        adapter?.let {
            try {
                // Finds the first ad row; no row gives -1, and position 0 also returns early, so
                // nothing scrolls in either case.
                val position = it.currentList.indexOfFirst { item ->
                    item is ParagraphModel.AdItemRecommendNews
                }
                if (position <= 0) {
                    return
                }
                binding?.let { profileBinding ->
                    val recyclerView = profileBinding.listContent
                    val layoutManager = recyclerView.layoutManager
                    var offset = 0
                    var found = false

                    if (layoutManager != null && layoutManager is LinearLayoutManager) {
                        val firstVisible = layoutManager.findFirstVisibleItemPosition()
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        // Takes the top edge of the first visible impression or ad holder as the
                        // distance to scroll.
                        for (i in firstVisible..lastVisible) {
                            val view = layoutManager.findViewByPosition(i)
                            if (view != null) {
                                val viewHolder = recyclerView.getChildViewHolder(view)
                                if (viewHolder is NewsImpressionHolder) {
                                    offset = view.top
                                    found = true
                                    break
                                }
                                if (viewHolder is AdViewHolder) {
                                    offset = view.top
                                    found = true
                                    break
                                }
                            }
                        }

                        // If found, it waits 200 ms and scrolls smoothly by that top so the row
                        // reaches the list top. Otherwise it jumps to the ad position, waits 200
                        // ms for layout and calls itself to search again, and each pass that finds
                        // no holder schedules another.
                        lifecycleScope.launch {
                            if (found) {
                                delay(200)
                                recyclerView.smoothScrollBy(0, offset)
                            } else {
                                recyclerView.scrollToPosition(position)
                                delay(200)
                                scrollToAdPosition()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initFloatPlayer() {
        // Pausing hides the animation, shows the pause icon and sets userPaused. Playing rewinds
        // to 0 once the position has reached the duration, then hides the pause icon and runs the
        // animation.
        binding?.floatView?.setOnClickListener {
            player?.let {
                if (it.isPlaying){
                    binding?.lottiePlay?.pauseAnimation()
                    binding?.lottiePlay?.isGone = true

                    binding?.ivPause?.isVisible = true
                    userPaused = true
                    it.pause()
                }else{
                    if (it.currentPosition >= it.duration) {
                        it.seekTo(0)
                    }
                    binding?.ivPause?.isGone = true
                    userPaused = false
                    it.play()
                    binding?.lottiePlay?.isVisible = true
                    binding?.lottiePlay?.playAnimation()
                }
            }
        }
    }

    override fun onDestroy() {
        // Nulling the player after release turns later null-safe calls into no-ops. Viewer bitmaps
        // keyed by the context's toString are then removed, and any failure is printed.
        player?.release()
        player = null

        try {
            ImageViewerActivity.removeBitmapsByKey(requireContext().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // userPaused is not set here, so onResume restarts audio that this pause stopped.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Playback resumes whenever a player exists and is not playing, which includes playback
        // paused in onPause, unless the user paused it with the float button. A null player
        // compares as not false and is skipped.
        if (player?.isPlaying == false && isResumed && !userPaused) {
            player?.play()
        }
    }

    /**
     * Messages posted here run on the main thread and go to MessageHandlerCallback, bound to this
     * fragment.
     */
    val uiHandler = Handler(Looper.getMainLooper(), MessageHandlerCallback(this))

    override fun initData() {
        // The adapter gets two null arguments, the host activity, the inherited callbacks and this
        // fragment.
        adapter = NewsDetailAdapter(
            null, null, requireActivity(), itemClickCallback, itemEventCallback, this
        )
    }

    fun recoverWebView() {
        adapter?.let {
            // Only the first HtmlParagraph gets the recover payload; the loop returns right after
            // it.
            for ((i, v) in it.currentList.withIndex()) {
                if (v is HtmlParagraph) {
                    it.notifyItemChanged(i, "payload_web_view_recover_match_parent")
                    return
                }
            }
        }
    }

    fun onWebContentLoaded(loaded: Boolean) {
        // The loaded flag is not read. The NewsLastParagraph check stops the tail from being added
        // twice: the first call adds the last paragraph, then an ad row with a random id unless
        // ads are blocked, submits, and 200 ms later calls onContentShown.
        lifecycleScope.launch {
            newsInner?.let {
                val last = paragraphs.filterIsInstance<NewsLastParagraph>()
                if (last.isEmpty()) {
                    adapter?.let { adapter ->
                        paragraphs.add(NewsLastParagraph(it, ""))
                        if (!AdHelper.isAdBlocked()) {
                            paragraphs.add(AdItemRecommendNews(id = UUID.randomUUID().toString()))
                        }
                        val dataList: ArrayList<ParagraphModel> = ArrayList()
                        onParagraphsReady(dataList)
                        adapter.submitList(dataList)
                        delay(200)
                        onContentShown()
                    }
                }
            }
        }
    }
    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun createBinding(): NewsContentBinding {
        // Inflates the layout with the fragment's inflater and no parent.
        return NewsContentBinding.inflate(layoutInflater)
    }
}
