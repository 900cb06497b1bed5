package newsdetail

import android.content.Intent
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.NewsContentBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import newsdetail.adapter.NewsDetailAdapter

/**
 * The detail of a news shown natively: its head and first paragraph, its paragraphs, the last
 * paragraph with like and share, then its related news and the news to read on.
 */
class NewsContentNativeFragment : NewsDetailFragment<NewsContentBinding>() {

    private var related: List<ParagraphModel> = emptyList()
    private var recommended: List<ParagraphModel> = emptyList()
    private var scrollOffset = 0

    override fun createBinding(): NewsContentBinding = NewsContentBinding.inflate(layoutInflater)

    override fun initData() {
        adapter = NewsDetailAdapter(null, null, requireActivity(), listClickAction, newsImageBindListener, this)
    }

    override fun initViews() {
        val list = binding?.listContent ?: return
        newsRecyclerView = list
        list.layoutManager = LinearLayoutManager(requireContext())
        list.itemAnimator = null
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkVisibleItems(recyclerView, dy)
                checkExposure(recyclerView)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) checkVisibleItems(recyclerView, 0, true)
            }
        })
        list.addOnScrollListener(continueNewsCreator)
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

    /** The article's paragraphs: its content (HTML or plain text) split into blocks. */
    override fun onContentReady() {
        val news = mCurrentNews ?: return
        val blocks = HtmlCompat.fromHtml(news.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            .split("\n").map { it.trim() }.filter { it.isNotEmpty() }
        paragraphs.clear()
        paragraphs.add(ParagraphModel.FirstParagraph(news, blocks.firstOrNull() ?: "", "full_is_loaded"))
        blocks.drop(1).forEachIndexed { index, text -> paragraphs.add(ParagraphModel.NewsParagraph(news, text, index + 1)) }
        paragraphs.add(ParagraphModel.NewsLastParagraph(news, ""))
        contentParagraphs.clear()
        contentParagraphs.addAll(paragraphs)
        isDataLoaded = true
        refreshContent()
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

    override fun saveScrollY() {
        scrollOffset = newsRecyclerView?.computeVerticalScrollOffset() ?: 0
    }

    override fun onChangeVisibility(isGone: Boolean) {
        binding?.listContent?.isVisible = !isGone
    }

    override fun onAdLoaded() = Unit

    override fun getPageType(): Int = 1

    /** Reads the news aloud: the audio service plays it from its first paragraph. */
    fun startListen() {
        val news: News = mCurrentNews ?: return
        AudioService.paragraphIndex = 0
        AudioService.currentNews = news
        AudioService.audioType = 0
        requireContext().startService(Intent(requireContext(), AudioService::class.java))
    }
}
