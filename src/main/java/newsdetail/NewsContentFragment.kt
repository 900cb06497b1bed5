/*
 * Shows one news item as a RecyclerView list of ParagraphModel rows, adding a voice player for
 * voice news and a web view for video news. Content arrives through onContentReady and the
 * viewModel's contentResult observer, and both lead to refreshParagraphs or buildParagraphs. These
 * fill the shared paragraphs list, add a recommendation ad row unless ads are blocked, and hand
 * the rows to the adapter. The scroll listeners track visible positions, the back-to-top button,
 * the floating voice control and read progress, which is kept as the highest value seen in
 * maxReadProgress. Lifecycle calls send messageHandler what 0 on resume and 1 on pause, which
 * builds or tears down the video web view, while onResume and onPause resume and pause voice
 * playback.
 */
package newsdetail

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.NewsFontChangeEvent
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.model.ext.SwitchingSettingsObserver
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import com.telrenia.android.localnews.ui.post.PostActivity
import com.telrenia.android.localnews.widget.LinearLayoutManagerWrapper
import com.telrenia.android.localnews.widget.webview.video.NewsWebView
import ai.MainMessageCallback
import api.UserSession
import app.ad.AdHelper
import app.feed.VoiceClickListener
import app.news.util.Analytics
import app.news.util.DeviceUtils
import app.news.util.ParagraphBuilder
import app.news.util.applyWebDarkMode
import app.news.util.dipToPx
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.ui.decoration.SectionDividerDecoration
import app.ui.scrollbar.bindScrollBar

import language.LanguageHelper
import com.telrenia.android.dailynews.databinding.NewsContentBinding
import com.telrenia.android.dailynews.databinding.LayoutVoicePlayerBinding
import newsdetail.adapter.NewsDetailAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import app.newslist.SingleEvent
import com.telrenia.android.localnews.model.News
import app.newsdetail.NewsImpressionHolder as RecommendTitleViewHolder
import app.feed.ui.AdViewHolder as RecommendItemViewHolder
import java.util.UUID

class NewsContentFragment : NewsDetailFragment<NewsContentBinding>(){
    companion object {
        /**
         * Doubles as the "page resumed" message code for messageHandler, and it is the value
         * playState starts from.
         */
        const val INITIAL_STATE = 0
        /**
         * The voice player card counts as on screen only when part of it is visible and the list's
         * first visible row is position 0. The scroll listener uses this to decide whether to hide
         * or show the floating voice control.
         */
        fun isVisibleOnScreen(fragment: NewsContentFragment, view: View): Boolean {
            return view.getLocalVisibleRect(Rect()) && fragment.firstVisiblePosition == 0
        }
    }

    /**
     * Set to true in onResume and false in onPause; onResume checks it before it resumes voice
     * playback.
     */
    var pageResumed = false
    /**
     * Created only for video news by initVideoWebView. The pause message destroys it and sets it
     * back to null, so the next resume message can build a fresh one.
     */
    var webView: NewsWebView? = null
    /**
     * Inflated in onContentReady, and only for voice news; the scroll listener and float view
     * logic do nothing while it is null.
     */
    var voicePlayerBinding: LayoutVoicePlayerBinding? = null
    var voicePlayer: SimpleExoPlayer? = null
    /**
     * Holds the last message code that messageHandler acted on; a message with the same code is
     * ignored, so the web view is not rebuilt or destroyed twice in a row.
     */
    var playState = INITIAL_STATE
    /** Whether the voice was playing when the page paused; a pause the user chose stays on resume. */
    var playOnResume = false
    /**
     * A percentage from 0 to 100 that only ever grows. It is raised from contentResult,
     * getReadProgress and the idle scroll state.
     */
    var maxReadProgress = 0
    /**
     * Carries the once-a-second updateProgress ticks that are posted while the voice plays.
     */
    val mainHandler = Handler(Looper.getMainLooper(), MainMessageCallback(this, 1))

    // what == 0: page resumed, what == 1: page paused
    val messageHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only a change of state does work: a resume message that arrives while playState is
            // already 0 does nothing.
            if (playState != msg.what) {
                playState = msg.what
                when (playState) {
                    INITIAL_STATE -> {
                        // On resume, a video news gets its web view back if it has none, and the
                        // adapter is given the current webView, which stays null for other news.
                        if (currentNews?.isVideoNews() == true) {
                            initVideoWebView()
                        }
                        adapter?.setWebView(webView)
                    }
                    1 -> {
                        // On pause, the video web view is stopped and blanked before onPause and
                        // destroy. Setting it to null afterwards lets initVideoWebView's null
                        // check create a new one on the next resume.
                        if (currentNews?.isVideoNews() == true) {
                            webView?.let {
                                it.pausePlayback()
                                it.stopLoading()
                                it.loadUrl("about:blank")
                                it.onPause()
                            }
                            webView?.destroy()
                            webView = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Printed as the total after the slash in the voice player's time text.
     */
    var defaultTime = "00:00"

    /** A voice news starts playing as soon as its player is ready. */
    var autoPlay = true

    /** Moves the voice player's bar and time along while it plays, once a second. */
    fun updateProgress() {
        // Does nothing without a player; the binding is optional, so ticks can keep going with no
        // views to update.
        val player = voicePlayer ?: return
        voicePlayerBinding?.let {
            // Example: a position of 65400 ms gives 65 seconds, so the bar is set to 65 and the
            // text reads "01:05/00:00" while defaultTime is unchanged.
            val seconds = player.currentPosition / 1000
            it.seekBar.progress = seconds.toInt()
            it.timeText.text = String.format("%02d:%02d/%s", seconds / 60, seconds % 60, defaultTime)
        }
        // The next tick is queued only while the player is playing, so the loop ends on pause and
        // must be started again by a new call.
        if (player.isPlaying) mainHandler.postDelayed({ updateProgress() }, 1000L)
    }

    override fun initSubObserver() {
        // The observed value is unwrapped from a SingleEvent. When it is not a SingleEvent holding
        // a News, firstParagraph is null and the list is simply rebuilt.
        viewModel.contentResult.observe(this, SwitchingSettingsObserver({ it ->
            val firstParagraph = (it as? SingleEvent<*>)?.getContentIfNotHandled() as? News
            var readProgress = 0
            if (firstParagraph == null) {
                refreshParagraphs(isRefresh = true, showImage = true)
            } else if (firstParagraph.newsId != 0L) {
                // The delivered news becomes current only when none is set yet, so the first news
                // to arrive keeps that role.
                if (currentNews == null) {
                    currentNews = firstParagraph
                }
                // Share of the full text already loaded, capped at 100. Example: 1500 loaded
                // characters of a contentLength of 3000 give 50. Anything that throws here gives
                // 0.
                readProgress = try {
                    Math.rint(Math.min(100.0, firstParagraph.content.length * 100.0 / firstParagraph.contentLength)).toInt()
                } catch (e: Throwable) {
                    0
                }
                // Progress only rises, so an update with a shorter text never lowers it.
                if (maxReadProgress < readProgress) {
                    maxReadProgress = readProgress
                }
                // currentNews takes the delivered paragraph's detail fields before the list is
                // rebuilt.
                currentNews?.let { firstParagraph.copyDetailInfo(it) }

                // Every branch here rebuilds the list the same way: with a reset and with images
                // shown.
                if (firstParagraph.isShowFullContent()) {
                    if (Analytics.isLoggedIn()) {
                        refreshParagraphs(isRefresh = true, showImage = true)
                    } else {
                        refreshParagraphs(isRefresh = true, showImage = true)
                    }
                }else if (firstParagraph.linkUrlEmpty()) {
                    refreshParagraphs(isRefresh = true, showImage = true)
                } else {
                    refreshParagraphs(isRefresh = true, showImage = true)
                }
            }
            Unit
        }, 2))

        // Font change events are handled from the CREATED state on the main dispatcher.
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<Any>(
            this, NewsFontChangeEvent::class.java.name,
            Lifecycle.State.CREATED, Dispatchers.Main.immediate, sticky = false
        ) {
            currentNews?.let {
                // For any objType other than New, only row 0 is restyled, through the "changeFont"
                // payload. New news has its whole paragraph list rebuilt.
                if (it.objType != ObjTypeEnum.New.type) {
                    adapter?.loadFontGear()
                    adapter?.notifyItemChanged(0, "changeFont")
                } else {
                    // paragraphs is filled with body rows only; the recommendation rows are added
                    // to a separate copy, so paragraphs never holds them.
                    paragraphs.clear()
                    val temp = buildParagraphs()
                    paragraphs.addAll(temp)

                    val tmpArray = ArrayList<ParagraphModel>()
                    tmpArray.addAll(paragraphs)
                    val adIndex = paragraphs.size
                    // When ads are blocked, the ad rows are taken out of recommendParagraphs
                    // itself. The field is reassigned, so refreshContent also leaves them out
                    // afterwards.
                    if (AdHelper.isAdBlocked()) recommendParagraphs =
                        ArrayList<ParagraphModel>().apply {
                            recommendParagraphs
                                .filter { !(it is ParagraphModel.AdItemRecommendNews || it is ParagraphModel.AdItem) }
                                .forEach {
                                    this.add(it)
                                }
                        }
                    if (!recommendParagraphs.isNullOrEmpty()) {
                        // adIndex equals the copy's size at this point, so the recommendation rows
                        // go after every body row.
                        tmpArray.addAll(adIndex, recommendParagraphs)
                        recommendParagraphs.size
                    }


                    adapter?.loadFontGear()
                    adapter?.submitList(tmpArray)
                    // Redraws every row even where the submitted list matches the old one, so the
                    // new font gear is applied throughout.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Appends the current paragraphs to the caller's list; refreshContent uses it as the first
     * part of the rows it submits.
     */
    override fun onParagraphsReady(list: ArrayList<ParagraphModel>) {
        list.addAll(paragraphs)
    }

    override fun onContentReady() {
        // Nothing happens until a news is set.
        if (currentNews == null) return
        if (currentNews?.isVoiceNews() == true || currentNews?.isVideoNews() == true) {
            // For voice or video news, the audio service's playback is paused so it does not play
            // along with this page.
            if (AudioService.isPlaying) {
                AudioService.sendPauseBroadcast()
            }
        }
        // For news that is not video, initVideoWebView changes nothing, so the adapter may receive
        // null here.
        initVideoWebView()
        adapter?.setWebView(webView)
        if (currentNews?.isVoiceNews() == true) {
            // Inflated with no parent; the play button's listener is attached straight away.
            voicePlayerBinding =
                LayoutVoicePlayerBinding.bind(layoutInflater.inflate(R.layout.layout_voice_player, null))
            voicePlayerBinding?.btnPlay?.setOnClickListener(
                VoiceClickListener(
                    this,
                    voicePlayerBinding!!,
                    3
                )
            )
        }
        currentNews?.let { news ->
            paragraphs.clear()
            // Any objType other than New shows a fixed set of rows (discuss item, last paragraph
            // and, unless ads are blocked, a recommendation ad) instead of built paragraphs.
            if (news.objType != ObjTypeEnum.New.type) {
                resetContent()
                currentNews?.let {
                    if (activity != null && activity is NewsDetailActivity) {
                        (activity as NewsDetailActivity).binding.apply {
                            this.layoutPost.visibility = View.VISIBLE
                            // The post hint is shown once at most, because the flag is set before
                            // animating. It fades in over 1 s after 0.8 s. The fade-out, with a 5
                            // s delay and a 1 s duration, is passed to the listener attached to
                            // the fade-in.
                            if (!PostActivity.isDetailHintPostShown()) {
                                PostActivity.setDetailHintPostShown()
                                layoutHint.alpha = 0f
                                val inAnimator = ObjectAnimator.ofFloat(layoutHint, "alpha", 0f, 1f).apply {
                                    duration = 1000
                                    interpolator = DecelerateInterpolator()
                                    startDelay = 800
                                }
                                val outAnimator =
                                    ObjectAnimator.ofFloat(layoutHint, "alpha", 1f, 0f).apply {
                                        duration = 1000
                                        startDelay = 5000
                                    }
                                inAnimator.start()
                                inAnimator.addListener(RestartOnEndListener(outAnimator))
                            } else {
                                layoutHint.visibility = View.GONE
                            }
                            // For posts, the view-image action is shown only when there is a cover
                            // in no-picture mode. imageContents is refilled with the big URLs of
                            // the post's image list, or emptied when there is none.
                            if (it.objType == ObjTypeEnum.Post.type) {
                                if (it.noPicModeHasCover()) {
                                    actionViewImage.visibility = View.VISIBLE
                                } else {
                                    actionViewImage.visibility = View.GONE
                                }

                                it.imageContents?.clear()
                                it.imageContents?.addAll(it.userContentFromJson?.imgList?.map { image ->
                                    image.bigUrl
                                } ?: emptyList())
                            }
                        }
                    }

                    // Each ad row gets a random UUID, so every build produces a distinct ad item.
                    val tmpArray = ArrayList<ParagraphModel>()
                    tmpArray.add(ParagraphModel.PostDiscussItem(it))
                    tmpArray.add(ParagraphModel.NewsLastParagraph(it, ""))
                    if (!AdHelper.isAdBlocked()) {
                        tmpArray.add(ParagraphModel.AdItemRecommendNews(UUID.randomUUID().toString()))
                    }

                    paragraphs.clear()
                    paragraphs.addAll(tmpArray)
                    // This path submits paragraphs itself rather than a copy.
                    adapter?.submitList(paragraphs)
                    updateBottomAd()
                }


            } else {
                // When a logged-in user is shown the full content, a first row with status
                // "loading_full" appears at once. The full text is then either requested or, when
                // no loading is needed, built straight away.
                if (news.isShowFullContent() && Analytics.isLoggedIn()) {
                    currentNews?.let {
                        val content = it.content
                        val item = ParagraphModel.FirstParagraph(it, content, "loading_full")
                        paragraphs.add(item)
                        adapter?.submitList(ArrayList(paragraphs))
                    }
                    if (news.needLoadFullContent()) {
                        // The second argument is true only when sourceType is 100016.
                        viewModel.getFullContentNews(
                            news.newsId,
                            sourceType == 100016,
                            false
                        )
                    } else {
                        refreshParagraphs(isRefresh = true, showImage = true)
                    }
                } else if (news.isAiNews()) {
                    viewModel.getFullContentNews(
                        news.newsId,
                        sourceType == 100016,
                        false
                    )
                } else if (news.linkUrlEmpty()) {
                    viewModel.getFullContentNews(
                        news.newsId,
                        sourceType == 100016,
                        false
                    )
                } else {
                    // Anything else is built from the content already present.
                    refreshParagraphs(isRefresh = true, showImage = true)
                }
            }
        }

        val voiceNews = currentNews
        // For voice news, the float view is hidden and one player is kept and reused across calls.
        // Items are cleared before the news's voiceId is set, so only this news's audio is queued,
        // and then it is prepared.
        if (voiceNews != null && voiceNews.isVoiceNews()) {
            hideFloatView()
            if (voicePlayer == null) {
                voicePlayer = SimpleExoPlayer.Builder(requireContext()).build()
                voicePlayer?.addListener(PlayerStateListener(this))
            }
            voicePlayer?.clearMediaItems()
            voicePlayer?.setMediaItem(MediaItem.fromUri(voiceNews.voiceId))
            voicePlayer?.prepare()

        }
    }

    /**
     * Scrolls by the difference between the saved offset and the current one. Example: a saved
     * 1200 with a current 300 scrolls down by 900. Exceptions are printed and ignored.
     */
    fun restoreScrollPosition() {
        try {
            binding
                ?.listContent
                ?.let { it.scrollBy(0, scrollPosition - it.computeVerticalScrollOffset()) }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saves the offset that restoreScrollPosition later scrolls back to.
     */
    override fun saveScrollY() {
        // Falls back to 0 when there is no binding.
        scrollPosition = binding?.listContent?.computeVerticalScrollOffset() ?: 0
    }

    /**
     * The adapter receives whatever voice player root and web view exist at this moment; either
     * one may still be null.
     */
    override fun initData() {
        adapter = NewsDetailAdapter(
            voicePlayerBinding?.root, webView, requireActivity(),
            imageLoadFailListener, newsClickListener, this
        )
    }

    /**
     * Never returns less than an earlier result, because the stored maximum is returned and not
     * the fresh value.
     */
    fun getReadProgress(): Int {
        val readProgress = computeReadProgress()
        if (readProgress > maxReadProgress) {
            maxReadProgress = readProgress
        }
        return maxReadProgress
    }

    /**
     * Starts from the share of text loaded. When a logged-in user sees the full content, it takes
     * the larger of that and the share of rows scrolled past. Otherwise it gives 100 once
     * isFullyRead is set. The result is capped at 100 and rounded.
     */
    fun computeReadProgress(): Int {
        val news = currentNews
        var readProgress = if (news == null) {
            0.0
        } else {
            try {
                news.content.length * 100.0 / news.contentLength
            } catch (e: Throwable) {
                0.0
            }
        }

        val isShowFullContent =
            if (news == null) {
                false
            } else {
                if (Analytics.isLoggedIn()) news.isShowFullContent() else false
            }


        if (isShowFullContent) {

            binding?.listContent?.let {
                // This cast works only because the list's layout manager is set in initViews to a
                // LinearLayoutManagerWrapper.
                val layoutManager = it.layoutManager as LinearLayoutManager
                var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val lastVisibleView = layoutManager.findViewByPosition(lastVisiblePosition)

                if (lastVisibleView != null) {
                    val height = lastVisibleView.height
                    val rect = Rect()
                    lastVisibleView.getGlobalVisibleRect(rect)
                    val array = intArrayOf(0, 0)
                    lastVisibleView.getLocationOnScreen(array)

                    // The last visible row counts as read when more than 66% of its height is on
                    // screen. Example: a 300 px row with 210 px showing is 70%, so the position
                    // moves one past it.
                    val readPercent = (rect.bottom - array[1]) * 100.0 / height
                    if (readPercent > 66) {
                        lastVisiblePosition++
                    }
                }

                // Position 0 is raised to 1, so a list scrolled to the top still counts one row.
                if (lastVisiblePosition == 0) {
                    lastVisiblePosition = 1
                }

                // lastIndex is the index of the first closing paragraph row, -1 when the list has
                // none, and null when there is no list.
                var lastIndex: Int?
                if (adapter?.currentList == null) {
                    lastIndex = null
                } else {
                    var item = 0
                    for (model in adapter?.currentList!!) {
                        if (model is ParagraphModel.NewsComplianceDisplayLastParagraph || model is ParagraphModel.NewsLastParagraph) {
                            break
                        }
                        item++
                    }
                    if (item == adapter?.currentList!!.size) item = -1
                    lastIndex = item
                }

                // Example: a closing row at index 9 gives 10 rows in total, so a position of 4
                // means 40%. With -1 the total is 0 and the row share is skipped. With null the
                // total equals the position, which gives 100%.
                var totalItemCount = if (lastIndex != null) {
                    lastIndex + 1
                } else {
                    lastVisiblePosition
                }
                if (totalItemCount > 0) readProgress = Math.max(readProgress, lastVisiblePosition * 100.0 / totalItemCount)
            }
        } else if (isFullyRead) {
            readProgress = 100.0
        }

        // Caps the result, since the row share can pass 100 once the position moves past the
        // closing row.
        val finalReadProgress = if (readProgress > 100) {
            100.0
        } else {
            readProgress
        }
        return Math.rint(finalReadProgress).toInt()
    }


    fun scrollToRecommend() {
        adapter?.let { currentAdapter ->
            try {
                var recommendIndex = 0
                var found = false
                // recommendIndex is the first AdItemRecommendNews position, or -1 when none
                // exists. Nothing scrolls when it is already at position 0 or when none exists.
                for (model in currentAdapter.currentList) {
                    if (model is ParagraphModel.AdItemRecommendNews) {
                        found = true
                        break
                    }
                    recommendIndex++
                }
                if (!found) recommendIndex = -1
                if (recommendIndex > 0) {
                    val contentBinding = binding ?: return
                    val layoutManager = contentBinding.listContent.layoutManager
                    if (layoutManager != null && layoutManager is LinearLayoutManager) {
                        val firstPosition = layoutManager.findFirstVisibleItemPosition()
                        val lastPosition = layoutManager.findLastVisibleItemPosition()
                        // top of the first visible recommend item, 0 when none is visible
                        var offset = 0
                        var shown = false
                        // Looks through the rows on screen for the first recommendation title or
                        // recommendation item, and takes its top edge as the distance to scroll.
                        for (i in firstPosition..lastPosition) {
                            val view = layoutManager.findViewByPosition(i) ?: continue
                            val childViewHolder = contentBinding.listContent.getChildViewHolder(view)
                            if (childViewHolder is RecommendTitleViewHolder) {
                                offset = view.top
                                shown = true
                                break
                            }
                            if (childViewHolder is RecommendItemViewHolder) {
                                offset = view.top
                                shown = true
                                break
                            }
                        }
                        // If a recommendation row is on screen, the list smooth-scrolls it to the
                        // top after 200 ms. If not, the list jumps to the ad row and, after 200
                        // ms, this method runs again to measure the newly laid-out rows.
                        lifecycleScope.launch {
                            if (shown) {
                                delay(200L)
                                contentBinding.listContent.smoothScrollBy(0, offset)
                            } else {
                                contentBinding.listContent.scrollToPosition(recommendIndex)
                                delay(200L)
                                scrollToRecommend()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshParagraphs(isRefresh: Boolean, showImage: Boolean) {
        // A refresh resets the content first.
        if (isRefresh) resetContent()
        val news = currentNews
        val act = activity
        if (news != null && act != null) {
            if (act is NewsDetailActivity) {
                val binding = act.binding
                // The view-image action shows only when images are wanted, the news has image
                // content or a no-picture cover, and no-picture mode is off. Each time it shows,
                // the event is logged.
                if (showImage && (news.isNewsImageContent() || news.noPicModeHasCover()) &&
                    !noPicMode
                ) {
                    binding.actionViewImage.visibility = View.VISIBLE
                    Analytics.logEvent("Sum_NewsDetail_ShowPicture_Show")
                } else {
                    binding.actionViewImage.visibility = View.GONE
                }
            }
            val firstParagraph = buildParagraphs()
            // pIndex is the number of built rows before the ad row is added.
            val pIndex = firstParagraph.size
            // The text for an existing first row comes from the built first row when that row is a
            // FirstParagraph, and otherwise from the news content.
            val firstParagraphSourceType = if (pIndex > 0) {
                when (val item = firstParagraph[0]) {
                    is ParagraphModel.FirstParagraph -> item.paragraph
                    else -> news.content
                }
            } else {
                news.content
            }

            if (!AdHelper.isAdBlocked()) {
                firstParagraph.add(ParagraphModel.AdItemRecommendNews(UUID.randomUUID().toString()))
            }
            // Example: a build of exactly one row marks the first row "read_source"; any other
            // size marks it "full_is_loaded".
            val state = if (pIndex == 1) "read_source" else "full_is_loaded"
            // A first row that already shows, such as the "loading_full" row from onContentReady,
            // is updated in place through a payload. The matching built first row is dropped so it
            // does not appear twice.
            if (paragraphs.isNotEmpty() && paragraphs[0] is ParagraphModel.FirstParagraph) {
                if (firstParagraph.size > 0) firstParagraph.removeAt(0)
                (paragraphs[0] as ParagraphModel.FirstParagraph).status = state
                (paragraphs[0] as ParagraphModel.FirstParagraph).paragraph = firstParagraphSourceType
                adapter?.notifyItemChanged(0, state)
            }

            // When exactly one row was built, the in-place update above is the only change made to
            // the list.
            if (pIndex != 1) {
                paragraphs.addAll(paragraphs.size, firstParagraph)
                // A new copy is submitted each time, so the adapter gets a different list instance
                // from the one it holds.
                adapter?.submitList(ArrayList(paragraphs))
            }

            if (Analytics.isLoggedIn() || news.isCopyrighted()) {
                if (news.isSupportTts() && DeviceUtils.isTtsAvailable()) {
                    Analytics.logEvent("Sum_ListenNewsIcon_Show")
                }
            }
        }
        // Runs even when no news or activity was present.
        updateBottomAd()
    }


    override fun createBinding(): NewsContentBinding {
        return NewsContentBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        super.initViews()
        binding?.apply {
            contentList = listContent
            listContent.adapter = adapter
            val categoryId = NewsApplication.cachedNewsCategoryId
            val lineColor: Int
            val showLine: Int
            // Outside "historyToday", a set category gets 1 dp dividers in c3 with 16 dp insets on
            // both sides. Otherwise the dividers are 6 dp in c1_1 with no insets.
            if (categoryId != 0 && newsCategory != "historyToday") {
                lineColor = ContextCompat.getColor(requireContext(), R.color.c3)
                showLine = 1.dipToPx().toInt()
            } else {
                lineColor = ContextCompat.getColor(requireContext(), R.color.c1_1)
                showLine = 6.dipToPx().toInt()
            }

            listContent.addItemDecoration(
                SectionDividerDecoration(
                    requireContext(),
                    showLine,
                    lineColor
                ).apply {
                    if (categoryId != 0 && newsCategory != "historyToday") {
                        endInset = 16f.dipToPx().toInt()
                        startInset = 16f.dipToPx().toInt()
                    }
                    dividerFilter =
                        object : SectionDividerDecoration.FullWidthDividerPredicate {

                            // Each row's model decides its own divider. Without an adapter or
                            // list, rows default to full width and no special divider.
                            override fun isFullWidth(position: Int): Boolean {
                                return adapter?.currentList?.get(position)?.checkDrawDivider() ?: true
                            }

                            override fun shouldDivide(position: Int): Boolean {
                                return adapter?.currentList?.get(position)?.checkSpecialDivider() ?: false
                            }
                        }
                })

            // No item animator is set, so in-place payload updates and list swaps redraw without
            // animation.
            listContent.itemAnimator = null
            listContent.layoutManager = LinearLayoutManagerWrapper(requireContext())
            scrollbar.bindScrollBar(listContent)
        }
    }

    override fun initListeners() {
        super.initListeners()
        binding?.apply {
            // A running total of dy since the listeners were attached, passed on as the scroll
            // offset.
            var scrolledY = 0
            listContent.addOnScrollListener(scrollListener)
            listContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrolledY += dy

                    updateScrollOffset(recyclerView, scrolledY)

                    checkReadProgress(recyclerView)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    recyclerView.layoutManager?.let {
                        if (it is LinearLayoutManager) {
                            // The visible range is stored on every state change; when scrolling
                            // stops it is also reported and read progress is raised if higher.
                            firstVisiblePosition = it.findFirstVisibleItemPosition()
                            lastVisiblePosition = it.findLastVisibleItemPosition()
                            // scrolling has stopped
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                onVisibleRangeChanged(
                                    recyclerView,
                                    firstVisiblePosition,
                                    lastVisiblePosition,
                                    it
                                )
                                val readProgress = computeReadProgress()
                                if (maxReadProgress < readProgress) {
                                    maxReadProgress = readProgress
                                }
                            }
                        }
                    }

                    // A threshold of 0 turns this off. Example: with a threshold of 800, an offset
                    // of 900 only calls showBackToTop, while 1700 also fades in the activity's top
                    // button, and logs it, when it is still hidden.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        scrollThreshold != 0
                    ) {
                        binding?.listContent?.computeVerticalScrollOffset()?.let {
                            if (it >= scrollThreshold) {
                                showBackToTop()
                            }
                            if (it >= scrollThreshold * 2) {
                                val actIsNewsDetail =
                                    activity != null && activity is NewsDetailActivity
                                if (actIsNewsDetail) {
                                    val binding =
                                        (activity as NewsDetailActivity).binding
                                    if (binding.actionTop.visibility == View.GONE) {
                                        Analytics.logEvent("Back_Top_Show", "From", "NewsDetails")
                                        binding.actionTop.visibility = View.VISIBLE
                                        binding.actionTop.animate()
                                            .alpha(1f) // 从透明到不透明
                                            .setDuration(200) // 动画时长
                                            .start()
                                    }
                                }
                            }
                        }

                        // A pending news link is loaded only after scrolling stops and while no
                        // refresh is running.
                        if (!isRefreshing && hasPendingNews) {
                            pendingNews?.let {
                                checkLinkLoad(it)
                            }
                        }
                    }
                    // While the voice player card is visible at the top, the floating control is
                    // hidden. Otherwise a hidden floating control is shown, with its animation or
                    // pause icon set to match whether the player is playing.
                    voicePlayerBinding?.let {
                        if (isVisibleOnScreen(
                                this@NewsContentFragment,
                                it.root
                            )
                        ) {
                            hideFloatView()
                        } else {
                            binding?.floatView?.let { floatView ->
                                voicePlayerBinding?.let { player ->
                                    if ((!player.root.getLocalVisibleRect(Rect()) || firstVisiblePosition != 0) &&
                                        floatView.visibility == View.GONE
                                    ) {
                                        floatView.visibility = View.VISIBLE
                                        voicePlayer?.let { exoPlayer ->
                                            if (exoPlayer.isPlaying) {
                                                binding?.lottiePlay?.visibility = View.VISIBLE
                                                binding?.lottiePlay?.playAnimation()
                                                binding?.ivPause?.visibility = View.GONE
                                            } else {
                                                binding?.lottiePlay?.visibility = View.GONE
                                                binding?.lottiePlay?.pauseAnimation()
                                                binding?.ivPause?.visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        isVisibleOnScreen(this@NewsContentFragment, it.root)
                    }

                    // Content is reset whenever the list can no longer scroll up, which means it
                    // is at the top.
                    if (!listContent.canScrollVertically(-1)) {
                        resetContent()
                    }
                }
            })

            // The floating control toggles playback. When playback has reached the end, it seeks
            // to 0 and clears the progress bar before playing again.
            floatView.setOnClickListener {
                voicePlayer?.let {
                    if (it.isPlaying()) {
                        binding?.lottiePlay?.pauseAnimation()
                        binding?.lottiePlay?.visibility = View.GONE
                        binding?.ivPause?.visibility = View.VISIBLE
                        voicePlayer?.pause()
                    } else {
                        if (it.getCurrentPosition() >= it.getDuration()) {
                            it.seekTo(0L)
                            voicePlayerBinding?.let { playerBinding -> playerBinding.playProcess.progress = 0 }
                        }
                        binding?.ivPause?.visibility = View.GONE
                        voicePlayer?.play()
                        binding?.lottiePlay?.visibility = View.VISIBLE
                        binding?.lottiePlay?.playAnimation()
                    }
                }
            }

            listContent.viewTreeObserver.addOnGlobalLayoutListener(ScrollbarLayoutListener2(this@NewsContentFragment, this))
        }
    }

    /**
     * Visibility changes need no handling here.
     */
    override fun onChangeVisibility(isGone: Boolean) {
    }

    /** The content's paragraphs, then the recommendation rows. */
    override fun refreshContent() {
        // Body paragraphs come first and recommendation rows after them, in a fresh list.
        val list = ArrayList<ParagraphModel>()
        onParagraphsReady(list)
        list.addAll(recommendParagraphs)
        adapter?.submitList(list)
    }

    override fun onAdLoaded() {}

    /** The read progress that the read event reports. */
    override fun getPageType(): Int = getReadProgress()

    /**
     * Resume message 0 may rebuild the video web view through messageHandler.
     */
    override fun onResume() {
        super.onResume()
        pageResumed = true
        messageHandler.sendEmptyMessage(0)
        // Voice playback resumes when it was playing as the page paused, unless it is already playing.
        if (voicePlayer == null || voicePlayer?.isPlaying() != true) {
            if (pageResumed && playOnResume) voicePlayer?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        pageResumed = false
        // isPlaying is read before pause() is called; in the other order playOnResume would always
        // be false.
        messageHandler.sendEmptyMessage(1)
        playOnResume = voicePlayer?.isPlaying() == true
        voicePlayer?.pause()
    }

    override fun onDestroy() {
        // The web view may already be null after a pause. The player is released and cleared so
        // that no later call reaches it.
        webView?.destroy()
        voicePlayer?.release()
        voicePlayer = null
        try {
            // Removes the image viewer bitmaps stored under this context's string; a failure is
            // printed and does not stop super.onDestroy.
            ImageViewerActivity.removeBitmapsByKey(requireContext().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    fun initVideoWebView() {
        val news = currentNews
        // A web view is built only for video news, only when none exists and only while the
        // fragment is added. Media may start without a user gesture, and the background is black.
        if (news != null && news.isVideoNews() && webView == null && isAdded) {
            val view = NewsWebView(requireContext())
            view.settings.mediaPlaybackRequiresUserGesture = false
            webView = view
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
            if (isAdded && activity != null) {
                applyWebDarkMode(requireActivity(), webView)
            }
        }
    }

    /** Reads the news aloud: the audio service plays it from its first paragraph. */
    fun startListen() {
        val news = currentNews ?: return
        // The service's static fields are set before the service is started.
        AudioService.paragraphIndex = 0
        AudioService.currentNews = news
        AudioService.audioType = 0
        requireContext().startService(Intent(requireContext(), AudioService::class.java))
    }

    fun hideFloatView() {
        // Acts only when the float view is visible: it hides the view and pauses its animation.
        binding.let {
            if (it?.floatView?.visibility == View.VISIBLE) {
                binding?.floatView?.visibility = View.GONE
                binding?.lottiePlay?.pauseAnimation()
            }
        }
    }


    fun buildParagraphs(): ArrayList<ParagraphModel> {
        // With no news, or while the fragment is not attached, the result is empty.
        currentNews ?: return arrayListOf()

        return if (isAdded && activity != null) {
            // Unless a logged-in user sees the full content, news with a link URL gets a preview:
            // an empty first row and a compliance closing row holding the first visibleLimit
            // characters of the text, counted without spaces and newlines. Any other case is built
            // by ParagraphBuilder.
            if (!(Analytics.isLoggedIn() && currentNews!!.isShowFullContent()) &&
                !currentNews!!.linkUrlEmpty()
            ) {
                ArrayList<ParagraphModel>().apply {
                    currentNews?.let { news ->
                        val visibleConfig = UserSession.getVisibleConfig()
                        // The limit comes from the entry for the user's language, then from
                        // defaultLimit, then falls back to 200. Example: with no entry for the
                        // user's language and a defaultLimit of 150, the preview holds 150
                        // characters.
                        val visibleLimit = if (visibleConfig?.let {
                                visibleConfig.langLimit?.let { langLimit ->
                                    langLimit[LanguageHelper.getUserLanguage()]
                                } ?: visibleConfig.defaultLimit
                            } != null) {
                            visibleConfig.let {
                                visibleConfig.langLimit?.let { langLimit ->
                                    langLimit[LanguageHelper.getUserLanguage()]
                                } ?: visibleConfig.defaultLimit
                            }
                        } else {
                            200
                        }
                        val substring = news.getSubstringWithoutSpacesAndNewlines(
                            visibleLimit ?: 200
                        )
                        add(ParagraphModel.FirstParagraph(news, "", "full_is_loaded"))

                        add(ParagraphModel.NewsComplianceDisplayLastParagraph(news, substring))
                    }
                }
            } else {
                ParagraphBuilder.buildNewsParagraphs(
                    requireActivity(),
                    currentNews!!,
                    noPicMode
                )
            }
        } else arrayListOf()
    }
}
