/*
 * Shows a URL from the intent in a WebView added to the layout, with the title from the intent in
 * the toolbar. The companion builds the intents; only createIntent marks one as coming from a
 * news, which shows the more-news button and starts watching the scroll. When such a page is
 * scrolled to its end, an IdleDetectJob is launched on the Default dispatcher and works with this
 * activity's public fields. onDestroy clears isPolling, cancels timerJob and destroys the WebView.
 */
package com.telrenia.android.localnews.ui.news.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.databinding.NewsLinkBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.LocalService
import kotlinx.coroutines.Job
import newsdetail.IdleDetectJob
import newsdetail.NewsLinkScrollListener
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The in-app browser: a web page (the original link of a news, a local service, a media's home
 * page) under the page's title. Opened for a news, it offers the way back to more news until the
 * page is scrolled.
 */
class NewsLinkActivity : BaseBindingActivity<NewsLinkBinding>() {

    companion object LAUNCHER {
        /**
         * Keys of the extras that init and setupViews read back.
         */
        private const val KEY_URL = "intent_key_link_url"
        private const val KEY_TITLE = "intent_key_link_title"
        private const val KEY_FROM_NEWS = "intent_key_link_from_news"
        private const val KEY_AI_NEWS = "intent_key_link_ai_news"

        private fun intent(context: Context, title: String, url: String) =
            Intent(context, NewsLinkActivity::class.java)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_URL, url)

        /** The original page of a news; isAiNews tells that its detail was an AI summary. */
        fun createIntent(context: Context, news: News, isAiNews: Boolean): Intent =
            intent(context, news.showTitle ?: "", news.linkUrl ?: "")
                .putExtra(KEY_FROM_NEWS, true)
                .putExtra(KEY_AI_NEWS, isAiNews)

        /**
         * start, openLink and openYoutube with a url all come here with an empty title, so the
         * toolbar title stays blank.
         */
        fun launch(context: Context, title: String, url: String) {
            context.startActivity(intent(context, title, url))
        }

        fun start(context: Context, service: LocalService) = launch(context, service.name, service.url)

        fun start(context: Context, url: String) = launch(context, "", url)

        fun openLink(context: Context, url: String) = launch(context, "", url)

        fun openYoutube(context: Context, url: String) = launch(context, "", url)
    }

    /**
     * The WebView once init has run, null before; contentView reads the same view.
     */
    var scrollView: View? = null
    var currentScrollY = 0
    /**
     * Timer state kept for the scroll helpers; this class itself only cancels timerJob, in
     * onDestroy.
     */
    var isTimerRunning = false
    var isTimerStopped = false
    var timerJob: Job? = null

    /** IdleDetectJob's state: it watches the page come to rest at its end (bottomScrollY) to offer more news. */
    var isDetectingIdle = false
    /**
     * Set true when an idle watch starts, false in onDestroy.
     */
    var isPolling = false
    var bottomScrollY = 0
    val contentView: View? get() = scrollView

    override fun createBinding(parent: ViewGroup?): NewsLinkBinding =
        NewsLinkBinding.inflate(layoutInflater, parent, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
        }
        // Height 0 with weight 1 lets the WebView take the height that the root's other children
        // leave.
        binding.root.addView(
            webView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        )
        scrollView = webView
        // A missing URL loads an empty string.
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    override fun setupViews() {
        setToolbarTitle(intent.getStringExtra(KEY_TITLE) ?: "")
        val fromNews = intent.getBooleanExtra(KEY_FROM_NEWS, false)
        binding.actionMoreNews.isVisible = fromNews
        // Closing the page leads back to the news it was opened from.
        binding.actionMoreNews.setOnClickListener { finish() }
        if (fromNews) {
            val scrollListener = NewsLinkScrollListener(this)
            // Only pages opened from a news watch the scroll.
            scrollView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                scrollListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
                // Scrolled to the end of the page: the more-news button shows once the page rests there.
                val end = (v as WebView).let { (it.contentHeight * resources.displayMetrics.density).toInt() - it.height }
                // A callback without vertical movement is ignored, and no new watch starts while
                // isDetectingIdle is set.
                if (scrollY != oldScrollY && scrollY >= end && !isDetectingIdle) {
                    bottomScrollY = scrollY
                    isPolling = true
                    // Each watch gets fresh Ref holders.
                    lifecycleScope.launch(Dispatchers.Default) { IdleDetectJob(this@NewsLinkActivity, Ref.LongRef(), Ref.IntRef()).run() }
                }
            }
        }
    }

    override fun onBackPressed() {
        val webView = scrollView as? WebView
        // Back steps through the page's own history before it leaves the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops the idle watch, the timer and the WebView before the activity's own teardown.
        isPolling = false
        timerJob?.cancel()
        (scrollView as? WebView)?.destroy()
        super.onDestroy()
    }
}
