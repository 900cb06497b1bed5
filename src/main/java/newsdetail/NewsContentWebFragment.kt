package newsdetail

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.NewsContentWebBinding
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import com.telrenia.android.localnews.widget.webview.video.NewsWebView
import kotlinx.coroutines.launch
import newsdetail.adapter.NewsDetailAdapter

/**
 * The detail of a news shown as its web page: the page in a web view, and below it the last
 * paragraph with like and share, the related news and the news to read on. The list is built once
 * the page has loaded and its height is known.
 */
class NewsContentWebFragment : NewsDetailFragment<NewsContentWebBinding>() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    var webView: NewsWebView? = null
    var isScrollbarReady = false
    var isLoading = true
    /** Reports a page that does not fit the view once the reader scrolls it. */
    var scrollTracking = false

    private var related: List<ParagraphModel> = emptyList()
    private var recommended: List<ParagraphModel> = emptyList()

    override fun createBinding(): NewsContentWebBinding = NewsContentWebBinding.inflate(layoutInflater)

    override fun initData() {
        adapter = NewsDetailAdapter(null, null, requireActivity(), listClickAction, newsImageBindListener, this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        val layout = binding ?: return
        webView = layout.webView.apply {
            settings.javaScriptEnabled = true
            setWebEventListener(WebViewListener(layout, this@NewsContentWebFragment))
        }
        newsRecyclerView = layout.listContent
        layout.listContent.layoutManager = LinearLayoutManager(requireContext())
        layout.listContent.itemAnimator = null
        layout.listContent.adapter = adapter
        layout.listContent.viewTreeObserver.addOnGlobalLayoutListener(ScrollbarLayoutListener(this, layout))
        layout.scrollView.viewTreeObserver.addOnScrollChangedListener(ListScrollListener(layout, this))
    }

    override fun initSubObserver() {
        newsViewModel.recommendNews.observe(this) { list ->
            related = list.map { ParagraphModel.RelatedNewsItem(it) }
            refreshContent()
        }
        newsViewModel.newsList.observe(this) { list ->
            recommended = list.map { ParagraphModel.RecommendCommonNews(it) }
            refreshContent()
        }
    }

    override fun onContentReady() {
        val news = mCurrentNews ?: return
        isLoading = true
        webView?.loadUrl(news.linkUrl ?: "")
    }

    /** After the page: the last paragraph, then related and recommended news. */
    fun rebuildParagraphs(pageFinished: Boolean) {
        val news = mCurrentNews ?: return
        if (paragraphs.none { it is ParagraphModel.NewsLastParagraph }) {
            paragraphs.add(ParagraphModel.NewsLastParagraph(news, ""))
        }
        isDataLoaded = true
        refreshContent()
        if (pageFinished) {
            binding?.let { WebContentHeightUpdate(this, it)() }
        }
    }

    override fun refreshContent() {
        val list = ArrayList<ParagraphModel>()
        onParagraphsReady(list)
        adapter?.submitList(list)
    }

    override fun onParagraphsReady(paragraphs: ArrayList<ParagraphModel>) {
        paragraphs.addAll(this.paragraphs)
        paragraphs.addAll(related)
        paragraphs.addAll(recommended)
    }

    /** Measures the page's content size in the page itself and fits the web view to it. */
    fun measureWebHeightByJs(resetState: Boolean) {
        val layout = binding ?: return
        val view = webView ?: return
        view.evaluateJavascript(
            "JSON.stringify({height: document.body.scrollHeight, width: document.body.scrollWidth})",
            WebHeightCallback(view.width, view.height, this, resetState, layout)
        )
        lifecycleScope.launch { MeasureWebHeightTask(this@NewsContentWebFragment)(this) }
    }

    /** Moves the scrollbar along the list by the share of the list scrolled. */
    override fun updateScrollbar(list: RecyclerView, dy: Int) {
        val bar = binding?.scrollbar ?: return
        val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
        bar.translationY = if (range <= 0) 0f
        else list.computeVerticalScrollOffset().toFloat() / range * (list.height - bar.height)
    }

    /** Once the web page is scrolled past, the list below it follows; smooth asks for an animated move. */
    fun scrollToPosition(list: RecyclerView, smooth: Boolean) {
        updateScrollbar(list, 0)
        if (!smooth) list.scrollToPosition(0)
    }

    override fun saveScrollY() {
        webView?.let { it.savedScrollY = it.scrollY }
    }

    override fun onChangeVisibility(isGone: Boolean) {
        binding?.scrollView?.isVisible = !isGone
    }

    override fun onAdLoaded() = Unit

    /** The read progress that the read event reports: how far the page is scrolled, in percent. */
    override fun getPageType(): Int {
        val scroll = binding?.scrollView ?: return 0
        val range = (scroll.getChildAt(0)?.height ?: 0) - scroll.height
        return if (range <= 0) 100 else (scroll.scrollY * 100 / range).coerceIn(0, 100)
    }

    override fun onPause() {
        webView?.pausePlayback()
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        binding?.let { WebViewScrollHandler(it)((webView?.savedScrollY ?: 0) > 0) }
    }

    override fun onDestroyView() {
        binding?.webView?.visibility = View.GONE
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
