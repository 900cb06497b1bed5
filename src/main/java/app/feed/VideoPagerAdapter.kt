package app.feed

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import api.UserApiHolder
import api.UserSession
import app.news.util.NewsCoroutines
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.databinding.CommonActionBinding
import com.telrenia.android.dailynews.databinding.ItemVideoExoBinding
import com.telrenia.android.dailynews.databinding.ItemVideoWebBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.CommonNewsIdReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.home.video.VideoItem
import ui.home.video.VideoTemplateLoader
import ui.home.video.VideoType

/**
 * The pages of a video pager: each shows its video's cover, title and favourite state, and the
 * selected one plays: in the shared ExoPlayer (ExoVideoViewHolder) or, for YouTube videos, in its
 * web view through the video template (WebViewVideoViewHolder). A tap on a page pauses or resumes it;
 * a tap on its favourite mark adds the video to the favourites or takes it out.
 */
class VideoPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val payloadPause = "pause"
    val items = ArrayList<VideoItem>()
    /** The news that is to play first once the list is shown (0 for none). */
    var startNewsId = 0L
    var autoPlayEnabled = true
    var player: ExoPlayer? = null
        private set
    /** The page notifyPlay asked for; it plays as soon as its holder is bound or attached (-1 for none). */
    private var playPosition = -1
    private var playing: RecyclerView.ViewHolder? = null
    private var playingNewsId = 0L
    private var recyclerView: RecyclerView? = null
    private val scope = MainScope()

    /** A page that plays in the shared ExoPlayer. */
    class ExoVideoViewHolder(val binding: ItemVideoExoBinding) : RecyclerView.ViewHolder(binding.root) {
        var news: News? = null
        /** The player while this page plays, else null. */
        var player: ExoPlayer? = null
        /** Whether the player is set to play (playing or about to); a tap toggles it. */
        var pendingResume = false
        /** Moves the progress bar while the video plays. */
        var progressJob: Job? = null
    }

    /** A YouTube video's page: the video template plays it in the web view. */
    class WebViewVideoViewHolder(val binding: ItemVideoWebBinding) : RecyclerView.ViewHolder(binding.root) {
        var news: News? = null
        /** What the page's play(), pause() and seekTo() answer when its player took the call. */
        val enabledValue = "true"
        /** The page's player state, numbered as PlayerStateFormatter reads it (-1 before it starts). */
        var playerState = -1
        /** The video's length in seconds, as the page reports it. */
        var duration = 0f
        /** Seek bar steps per second of video. */
        val progressScale = 10
        /** True while the seek bar is dragged; the page's time then leaves the seek bar alone. */
        var isPaused = false
        /** Asks the page to play until its player takes the call (TitleValueCallback2 ends it). */
        var timerJob: Job? = null

        /** The page's player state changed (called by the template as VideoPlayer, off the main thread). */
        @JavascriptInterface
        fun onStateChange(state: Int, seconds: Float) {
            binding.root.post {
                playerState = state
                duration = seconds
                binding.seekBar.max = (seconds * progressScale).toInt()
                binding.progressView.max = binding.seekBar.max
                if (state == 1) binding.ivCover.visibility = View.GONE
            }
        }

        /** The page's player reached the given second. */
        @JavascriptInterface
        fun onProgress(seconds: Float) {
            binding.root.post {
                val progress = (seconds * progressScale).toInt()
                if (!isPaused) binding.seekBar.progress = progress
                binding.progressView.progress = progress
            }
        }
    }

    fun setItems(list: List<VideoItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].videoType.ordinal

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VideoType.WEBVIEW.ordinal) {
            val holder = WebViewVideoViewHolder(ItemVideoWebBinding.inflate(inflater, parent, false))
            holder.binding.apply {
                webView.settings.javaScriptEnabled = true
                webView.addJavascriptInterface(holder, "VideoPlayer")
                touchView.setOnClickListener(ToggleMediaAction(holder))
                seekBar.setOnSeekBarChangeListener(VideoSeekListener(this@VideoPagerAdapter, holder))
                lottiePlay.addAnimatorListener(LottieAnimationListener(holder))
            }
            return holder
        }
        val holder = ExoVideoViewHolder(ItemVideoExoBinding.inflate(inflater, parent, false))
        holder.binding.root.setOnClickListener(PlayPauseClickHandler(holder))
        holder.binding.lottiePlay.addAnimatorListener(LottiePlayListener(holder))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val news = items[position].news
        if (holder === playing) {
            // A list redrawn under the playing page keeps it playing.
            if (news.newsId == playingNewsId) return
            stop()
        }
        when (holder) {
            is ExoVideoViewHolder -> {
                holder.news = news
                holder.binding.progressBar.progress = 0
                bindPage(news, holder.binding.ivCover, holder.binding.tvTitle, holder.binding.commonAction)
            }
            is WebViewVideoViewHolder -> {
                holder.news = news
                holder.binding.seekBar.progress = 0
                bindPage(news, holder.binding.ivCover, holder.binding.tvTitle, holder.binding.commonAction)
            }
        }
        if (position == playPosition && autoPlayEnabled) play(holder, news)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(payloadPause)) {
            if (playing === holder) pause()
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /** A page bound ahead (prefetched or cached) is attached without a new bind: it plays then. */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val item = items.getOrNull(holder.bindingAdapterPosition) ?: return
        if (holder.bindingAdapterPosition == playPosition && autoPlayEnabled && holder !== playing) play(holder, item.news)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (playing === holder) stop()
    }

    private fun bindPage(news: News, cover: ImageView, title: TextView, action: CommonActionBinding) {
        title.text = news.title
        cover.visibility = View.VISIBLE
        if (news.imgUrl.isNotEmpty()) Glide.with(cover).load(news.imgUrl).into(cover)
        else {
            Glide.with(cover).clear(cover)
            cover.setImageDrawable(null)
        }
        bindCollection(news, action)
        action.ivCollection.setOnClickListener { favor(news, action) }
        scope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            CollectionStatusJob(news, this@VideoPagerAdapter, action).execute()
        }
    }

    /** Adds the news to the favourites or takes it out, as NewsDetailViewModel.favorNews does, then shows it. */
    private fun favor(news: News, action: CommonActionBinding) {
        val collected = news.collection
        scope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val req = CommonNewsIdReq(news.newsId, news.objType)
            UserApiHolder.sendFlow(UserApiHolder.flowResp { if (collected) unCollectNewsRx(req) else collectNewsRx(req) }) {
                UserSession.updateFavorCount(it.favorCount)
                news.collection = !collected
                withContext(Dispatchers.Main) { bindCollection(news, action) }
            }
        }
    }

    /** Shows whether the news is in the user's favourites. */
    fun bindCollection(news: News, target: CommonActionBinding) {
        target.ivCollection.isSelected = news.collection
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    fun formatTime(seconds: Float): String {
        val total = seconds.toInt()
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    /** Plays the video of the page at position and stops the one that played before. */
    fun notifyPlay(position: Int) {
        playPosition = position
        stop()
        if (!autoPlayEnabled) return
        val item = items.getOrNull(position) ?: return
        // A page not attached yet plays from onBindViewHolder or onViewAttachedToWindow.
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) ?: return
        play(holder, item.news)
    }

    private fun play(holder: RecyclerView.ViewHolder, news: News) {
        stop()
        playing = holder
        playingNewsId = news.newsId
        when (holder) {
            is ExoVideoViewHolder -> {
                val exo = player ?: ExoPlayer.Builder(holder.itemView.context).build().also {
                    player = it
                    it.addListener(playerListener)
                }
                holder.player = exo
                exo.setVideoTextureView(holder.binding.displayModeView)
                exo.setMediaItem(MediaItem.fromUri(Uri.parse(news.videoId)))
                exo.prepare()
                exo.play()
                holder.pendingResume = true
                startProgress(holder)
            }
            is WebViewVideoViewHolder -> {
                VideoTemplateLoader.loadTemplate()
                val uri = Uri.parse(news.videoId)
                val videoId = uri.getQueryParameter("v") ?: uri.lastPathSegment.orEmpty()
                holder.binding.webView.loadDataWithBaseURL(
                    "https://www.youtube.com", VideoTemplateLoader.template.replace("{videoId}", videoId),
                    "text/html", "utf-8", null
                )
                holder.timerJob = scope.launch {
                    while (true) {
                        holder.binding.webView.evaluateJavascript("javascript:play()", TitleValueCallback2(holder))
                        delay(500)
                    }
                }
            }
        }
    }

    /** The cover of the playing page stays until the player has drawn the video's first frame. */
    private val playerListener = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            (playing as? ExoVideoViewHolder)?.binding?.ivCover?.visibility = View.GONE
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            val holder = playing as? ExoVideoViewHolder ?: return
            holder.pendingResume = playWhenReady
            if (playWhenReady) startProgress(holder)
        }
    }

    private fun startProgress(holder: ExoVideoViewHolder) {
        holder.progressJob?.cancel()
        holder.progressJob = scope.launch {
            while (true) {
                val exo = holder.player ?: break
                if (exo.duration > 0) {
                    holder.binding.progressBar.max = exo.duration.toInt()
                    holder.binding.progressBar.progress = exo.currentPosition.toInt()
                }
                delay(500)
            }
        }
    }

    fun pause() {
        when (val holder = playing) {
            is ExoVideoViewHolder -> player?.pause()
            is WebViewVideoViewHolder -> {
                holder.timerJob?.cancel()
                holder.binding.webView.evaluateJavascript("javascript:pause()", TitleValueCallback(holder))
            }
        }
    }

    fun resume() {
        when (val holder = playing) {
            is ExoVideoViewHolder -> player?.play()
            is WebViewVideoViewHolder -> holder.binding.webView.evaluateJavascript("javascript:play()", TextValueCallback(holder))
        }
    }

    private fun stop() {
        when (val holder = playing) {
            is ExoVideoViewHolder -> {
                player?.stop()
                holder.player = null
                holder.pendingResume = false
                holder.progressJob?.cancel()
                holder.binding.ivCover.visibility = View.VISIBLE
                holder.binding.lottiePause.visibility = View.GONE
            }
            is WebViewVideoViewHolder -> {
                holder.timerJob?.cancel()
                holder.playerState = -1
                holder.binding.webView.loadUrl("about:blank")
                holder.binding.ivCover.visibility = View.VISIBLE
                holder.binding.lottiePause.visibility = View.GONE
            }
        }
        playing = null
        playingNewsId = 0L
    }

    fun release() {
        stop()
        scope.coroutineContext.cancelChildren()
        player?.release()
        player = null
    }
}
