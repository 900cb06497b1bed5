/*
 * Turns a list of ParagraphModel entries into the rows of a news detail page. getItemViewType maps
 * each model class to a type constant, onCreateViewHolder builds the holder for that type, and
 * onBindViewHolder casts the holder back by the model's class, so all three must change together.
 * New lists arrive through ListAdapter's submitList and are diffed with DIFF. The reading font
 * gear is read from MMKV once and handed to every text row at bind time. Clicks and like changes
 * from the holders go to the page's onClick and onEvent callbacks.
 */
package newsdetail.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bus.ViewModelHolder
import app.feed.ui.NewsViewHolder
import app.newsdetail.AddWidgetTipViewHolder
import app.newsdetail.AllowNoticeViewHolder
import app.newsdetail.BigImageClick
import app.newsdetail.BottomBarViewHolder
import app.newsdetail.DislikeClickListener
import app.newsdetail.HtmlImageLoadAction
import app.newsdetail.LikeClickListener
import app.newsdetail.MoreContentViewHolder
import app.newsdetail.NewsHtmlViewHolder
import app.newsdetail.NewsDetailHolder
import app.newsdetail.ReadSourceClickAction
import app.newsdetail.NewsDetailViewHolder2
import app.newsdetail.NewsDetailViewHolder3
import app.newsdetail.NewsWebBridge
import app.newsdetail.WebLoadListener
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.AddWidgetTipBinding
import com.telrenia.android.dailynews.databinding.AllowNoticeBinding
import com.telrenia.android.dailynews.databinding.BottomBarBinding
import com.telrenia.android.dailynews.databinding.MoreContentBinding
import com.telrenia.android.dailynews.databinding.NewsDetailBinding
import com.telrenia.android.dailynews.databinding.NewsDetailPostBinding
import com.telrenia.android.dailynews.databinding.NewsHtmlBinding
import com.telrenia.android.dailynews.databinding.NewsItemBinding
import com.telrenia.android.localnews.core.eventbus.HtmlImageLoadEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.widget.LikeShareView
import com.telrenia.android.localnews.widget.webview.video.NewsWebView
import com.tencent.mmkv.MMKV
import detailholder.HeadHolder
import kotlinx.coroutines.Dispatchers

/**
 * The rows of a news detail: the head with the first paragraph, the paragraphs, the last paragraph
 * with like and share, and below them the related and recommended news and the notices. Clicks go
 * to the page as ListClickEvent; a like or share changed in the list goes as
 * DETAIL_VIEW_CHANGE_LIKE.
 */
class NewsDetailAdapter(
    private val contentView: View?,
    private var webView: NewsWebView?,
    private val activity: FragmentActivity,
    private val onClick: (View, Any, ListClickEvent) -> Unit,
    private val onEvent: (View, Any, ListClickEvent) -> Unit,
    private val fragment: Fragment
) : ListAdapter<ParagraphModel, RecyclerView.ViewHolder>(DIFF) {

    /**
     * These are the view type ids. TYPE_OTHER (0) covers any model class that getItemViewType does
     * not list, and it gets an empty placeholder view.
     */
    companion object {
        private const val TYPE_HEAD = 1
        private const val TYPE_PARAGRAPH = 2
        private const val TYPE_LAST = 3
        private const val TYPE_NEWS = 4
        private const val TYPE_NOTICE = 5
        private const val TYPE_WIDGET_TIP = 6
        private const val TYPE_FIRST = 7
        private const val TYPE_HTML = 8
        private const val TYPE_POST = 9
        private const val TYPE_OTHER = 0

        /**
         * Both checks compare with ==, so areContentsTheSame is reached only for items already
         * found equal, and it then returns true. A model that no longer equals its old value
         * therefore shows up as a removal plus an insertion, not as an in-place rebind.
         */
        private val DIFF = object : DiffUtil.ItemCallback<ParagraphModel>() {
            override fun areItemsTheSame(oldItem: ParagraphModel, newItem: ParagraphModel) = oldItem == newItem
            override fun areContentsTheSame(oldItem: ParagraphModel, newItem: ParagraphModel) = oldItem == newItem
        }
    }

    /** Run by the page when it is destroyed, to release what the rows hold. */
    val onDestroyActions = ArrayList<() -> Unit>()

    /**
     * The font gear is cached here and read by each text row while binding. A new value in storage
     * shows only after loadFontGear runs.
     */
    private var fontGear = readFontGear()

    private class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Reads the gear stored under news_content_font_gear, with 1 as the default when the key is
     * absent. Any exception while reading also yields 1, so building the adapter does not fail on
     * it.
     */
    private fun readFontGear(): Int = try {
        MMKV.defaultMMKV().decodeInt("news_content_font_gear", 1)
    } catch (e: Exception) {
        1
    }

    /**
     * Only TYPE_FIRST holders created after this call get the new web view, because it is handed
     * to them in onCreateViewHolder.
     */
    fun setWebView(view: NewsWebView?) {
        webView = view
    }

    /** Reads the reading font gear again and redraws the text rows with it. */
    fun loadFontGear() {
        fontGear = readFontGear()
        // Every row is redrawn because the first paragraph's actions, the paragraphs, posts and
        // the last paragraph all bind with fontGear.
        notifyDataSetChanged()
    }

    /** Redraws the rows of the news whose media was followed or unfollowed. */
    fun updateFollowed(news: News) {
        // Each row's news is matched by mediaId. For example, following media 7 rebinds every row
        // whose news has mediaId 7, including related and recommended items from that media. Rows
        // for which newsOf gives null are not matched unless the compared mediaId is null as well.
        currentList.forEachIndexed { index, model ->
            if (newsOf(model)?.mediaId == news.mediaId) notifyItemChanged(index)
        }
    }

    /**
     * Returns the News of each model class listed here; any other class gives null. HtmlParagraph
     * is among those that give null, even though it carries a news. Both updateFollowed and the
     * fallback bind of plain news rows rely on this.
     */
    private fun newsOf(model: ParagraphModel): News? = when (model) {
        is ParagraphModel.FirstParagraph -> model.news
        is ParagraphModel.NewsParagraph -> model.news
        is ParagraphModel.NewsLastParagraph -> model.news
        is ParagraphModel.NewsComplianceDisplayLastParagraph -> model.news
        is ParagraphModel.HtmlFirstParagraph -> model.news
        is ParagraphModel.RecommendCommonNews -> model.news
        is ParagraphModel.RecommendHotCommentNews -> model.news
        is ParagraphModel.NorPostItem -> model.news
        is ParagraphModel.PostDiscussItem -> model.news
        is ParagraphModel.RelatedNewsItem -> model.news
        else -> null
    }

    /**
     * Several model classes share a type. Both last-paragraph kinds use TYPE_LAST, and common,
     * hot-comment, post and related news items all use TYPE_NEWS, so their holder must take any of
     * them.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ParagraphModel.FirstParagraph -> TYPE_FIRST
        is ParagraphModel.HtmlFirstParagraph -> TYPE_HEAD
        is ParagraphModel.NewsParagraph -> TYPE_PARAGRAPH
        is ParagraphModel.HtmlParagraph -> TYPE_HTML
        is ParagraphModel.NewsLastParagraph, is ParagraphModel.NewsComplianceDisplayLastParagraph -> TYPE_LAST
        is ParagraphModel.RecommendCommonNews, is ParagraphModel.RecommendHotCommentNews,
        is ParagraphModel.NorPostItem, is ParagraphModel.RelatedNewsItem -> TYPE_NEWS
        is ParagraphModel.PostDiscussItem -> TYPE_POST
        is ParagraphModel.RecommendNewsNotice -> TYPE_NOTICE
        is ParagraphModel.AddNewsMelteVanTipModel -> TYPE_WIDGET_TIP
        else -> TYPE_OTHER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The page's notifyItemChanged(0, status) and the adapter's contentView/webView are
            // this holder's: the title, source and AI summary (with its report) above the text.
            TYPE_FIRST -> NewsDetailViewHolder2(activity, NewsDetailBinding.inflate(inflater, parent, false), onClick, onEvent, contentView, webView)
            // HeadHolder is built without an inflated binding here. Its only reported click is
            // forwarded as DETAIL_CLICK_MEDIA_SOURCE, with the news as the item.
            TYPE_HEAD -> HeadHolder(activity) { view, news -> onClick(view, news, ListClickEvent.DETAIL_CLICK_MEDIA_SOURCE) }
            TYPE_PARAGRAPH -> MoreContentViewHolder(activity, MoreContentBinding.inflate(inflater, parent, false))
            // A picture of the page that loads (NewsWebBridge.loadedImage) refreshes the page.
            TYPE_HTML -> NewsHtmlViewHolder(activity, NewsHtmlBinding.inflate(inflater, parent, false), onClick).also {
                // Each newly created HTML holder subscribes to HtmlImageLoadEvent for the
                // activity, from the CREATED state and on the main thread. Recycled holders are
                // not subscribed again. When ViewModelHolder.viewModel is null, no subscription is
                // made.
                ViewModelHolder.viewModel?.observeEvent(activity, HtmlImageLoadEvent::class.java.name,
                    Lifecycle.State.CREATED, Dispatchers.Main.immediate, false, HtmlImageLoadAction(it))
            }
            TYPE_LAST -> BottomBarViewHolder(activity, BottomBarBinding.inflate(inflater, parent, false), onClick)
            // A post's or discussion's own page: its author, time, whole text and pictures.
            TYPE_POST -> NewsDetailViewHolder3(activity, NewsDetailPostBinding.inflate(inflater, parent, false)) { view, item, event -> item?.let { onClick(view, it, event) } }
            TYPE_NEWS -> NewsViewHolder(activity, NewsItemBinding.inflate(inflater, parent, false), onClick, onEvent)
            // Listeners are wired once here at creation, because onBindViewHolder binds nothing
            // for notice rows.
            TYPE_NOTICE -> AllowNoticeViewHolder(AllowNoticeBinding.inflate(inflater, parent, false), onClick, "NewsDetail")
                .also { it.bindListeners() }
            TYPE_WIDGET_TIP -> AddWidgetTipViewHolder(AddWidgetTipBinding.inflate(inflater, parent, false), onClick)
            else -> EmptyHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class that onCreateViewHolder built for that model's
        // type. Notice and widget tip models fall to the last branch, where newsOf gives null and
        // nothing is bound, so those rows show only what was set up when they were created.
        when (val model = getItem(position)) {
            is ParagraphModel.FirstParagraph -> (holder as NewsDetailViewHolder2).run {
                // The actions callback may report a null item. It falls back to the paragraph's
                // news, so onClick always receives a non-null item.
                binding.actions.bindNews(model.news, fontGear) { view, item, event -> onClick(view, item ?: model.news, event) }
                updateStatus(model, false)
                bindMedia(model.news)
                binding.coverImage.setDebouncedClickListener(BigImageClick(model.news, this))
                // A news with a link offers its original (DETAIL_CLICK_ORIGIN_LINK_PART through the
                // news_detail holder); bindReadSource hides it again where the whole news is shown.
                binding.readSourceView.isVisible = !model.news.linkUrlEmpty()
                binding.readSourceView.bindReadSource(model.news, ReadSourceClickAction(NewsDetailHolder(activity, binding, onClick), model.news))
            }
            is ParagraphModel.HtmlFirstParagraph -> (holder as HeadHolder).bind(model.news, "")
            is ParagraphModel.NewsParagraph -> (holder as MoreContentViewHolder).setMoreContent(model.paragraph, fontGear)
            // No screen offers a no-picture mode, so the post's pictures load.
            is ParagraphModel.PostDiscussItem -> (holder as NewsDetailViewHolder3).bind(model.news, fontGear, true)
            is ParagraphModel.HtmlParagraph -> bindHtml(holder as NewsHtmlViewHolder, model)
            is ParagraphModel.NewsLastParagraph -> bindLast(holder as BottomBarViewHolder, model.news, model.paragraph)
            is ParagraphModel.NewsComplianceDisplayLastParagraph -> bindLast(holder as BottomBarViewHolder, model.news, model.paragraph)
            else -> newsOf(model)?.let { news -> (holder as? NewsViewHolder)?.bind(news) }
        }
    }

    /**
     * The news's HTML content in the row's web view, whose script reports to NewsWebBridge; the
     * row's model and the holder's WebLoadListener hear when the page has loaded.
     */
    private fun bindHtml(holder: NewsHtmlViewHolder, model: ParagraphModel.HtmlParagraph) {
        // These fields are set again on every bind because a recycled holder may still hold the
        // previous news. webLoaded stays false until onPageFinished sets it.
        holder.news = model.news
        holder.newsId = model.news.newsId
        holder.webLoaded.set(false)
        holder.applyFontSize()
        val listener = WebLoadListener(holder)
        // The bridge is registered before loadDataWithBaseURL below because an injected object
        // becomes visible to the page's script only from the next load. The script must reach it
        // under the name NewsWebBridge, and each bind registers a new bridge carrying the current
        // news id.
        holder.binding.webView.settings.javaScriptEnabled = true
        holder.binding.webView.addJavascriptInterface(NewsWebBridge(activity, model.news.newsId), "NewsWebBridge")
        // A new client is set on every bind, so its callbacks always refer to this bind's holder,
        // model and listener.
        holder.binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = listener.onStart()

            // The page finished (no time limit ran out): the holder sets up the page's script.
            override fun onPageFinished(view: WebView?, url: String?) {
                holder.webLoaded.set(true)
                model.onLoaded(true)
                listener.onTimeout(false)
            }
        }
        // The content is loaded as an HTML string with no base URL. A news whose content is null
        // loads an empty string.
        holder.binding.webView.loadDataWithBaseURL(null, model.news.content ?: "", "text/html", "utf-8", null)
    }

    /**
     * The dislike, like and like-share listeners are set again on every bind, so a reused holder
     * acts on the news it currently shows.
     */
    private fun bindLast(holder: BottomBarViewHolder, news: News, paragraph: String) {
        holder.setMoreContent(paragraph, fontGear)
        holder.binding.mbNotInterest.setOnClickListener(DislikeClickListener(holder, news))
        holder.binding.mbInterest.setOnClickListener(LikeClickListener(holder, news))
        holder.updateLikeShare(news, object : LikeShareView.LikeShareListener {
            override fun onLikeChanged(news: News) {
                // The likeShare view is passed as the clicked view. The news comes from the
                // listener, not from the bound paragraph.
                onClick(holder.binding.likeShare, news, ListClickEvent.DETAIL_VIEW_CHANGE_LIKE)
            }
        })
    }
}
