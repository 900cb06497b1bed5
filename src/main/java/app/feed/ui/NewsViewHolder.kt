/*
 * Binds one News item into a list row and keeps its views in step with the item's state. bind
 * stores the item, sets up the related-news link, publish time, area label and title, and then
 * calls updateNewsInfo and installs the root click and touch listeners. updateNewsInfo can be
 * called again on its own after the item changes. It refreshes the like/share bar, type badge,
 * content preview, read colours and comment view. Clicks leave the row through onClickLister, and
 * the comment view click uses CLICK_NEW_LIST_COMMENT.
 */
package app.feed.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.ui.relate.RelateNewsActivity
import com.telrenia.android.dailynews.databinding.NewsItemBinding
import java.util.regex.Pattern

open class NewsViewHolder(
    val context: Context,
    val rootBinding: NewsItemBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    val onFailLoadImage: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(rootBinding.root) {
    /**
     * The field is set by bind, and reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var news: News

    /**
     * This binding is bound to the same root as rootBinding, so both refer to the same views.
     */
    var binding: NewsItemBinding = NewsItemBinding.bind(rootBinding.root)

    /**
     * A null or empty primaryArea hides the location row without calling getDisplayArea, and
     * secondaryArea is used only when primaryArea is present.
     */
    open fun bind(news: News, primaryArea: String? = "", secondaryArea: String? = "") {
        this.news = news
        if (news.hasSimilarityNews()) {
            binding.tvRelate.apply {
                visibility = View.VISIBLE
                // The label is the related-news string followed by the more symbol.
                text = context.getString(R.string.App_Related_news) +
                    context.getString(R.string.App_More_Symbolic)
                setDebouncedClickListener {
                    Analytics.onEvent("NewsList_RelatedNews_Click")
                    RelateNewsActivity.start(context, news.newsId)
                }
            }
        } else {
            binding.tvRelate.visibility = View.GONE
        }
        binding.tvPublishTime.text = news.getPublish(context)

        var area = ""
        if (!TextUtils.isEmpty(primaryArea)) {
            area = news.getDisplayArea(primaryArea ?: "", secondaryArea ?: "")
        }
        // The icon, city name and separator dot are shown or hidden together, so an empty area
        // leaves no stray dot.
        if (TextUtils.isEmpty(area)) {
            binding.cityName.visibility = View.GONE
            binding.icLocation.visibility = View.GONE
            binding.dot.visibility = View.GONE
        } else {
            binding.cityName.visibility = View.VISIBLE
            binding.icLocation.visibility = View.VISIBLE
            binding.dot.visibility = View.VISIBLE
            binding.cityName.text = area
        }
        binding.newsTitle.text = news.showTitle
        binding.newsTitle.tag = news.id
        updateNewsInfo(news)
        // Each bind installs a new listener holding the current item and replaces the one from the
        // item that was in this reused row before.
        binding.root.setOnClickListener(NewsRootClickListener(news, this))
        binding.root.setOnTouchListener { _, _ ->
            binding.contentView.onUserTouch()
            // Returning false leaves the touch event unconsumed, so the click listener still fires
            // after contentView is notified.
            false
        }
    }

    /**
     * The method works from its argument rather than the stored news field, so a caller can
     * refresh a row with an updated copy.
     */
    fun updateNewsInfo(news: News) {
        binding.likeShareView.setData(news)
        if (news.isVideoNews()) {
            binding.llType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.icon_video)
            binding.tvType.text = context.getString(R.string.App_Video)
        } else if (news.isVoiceNews()) {
            binding.llType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.ic_audio_frequency_list)
            binding.tvType.text = context.getString(R.string.App_Audio)
        } else {
            binding.llType.visibility = View.GONE
        }

        val objType = news.objType
        // The preview is hidden first and shown again only for a New item with non-empty text, so
        // a reused row never keeps an old preview.
        binding.tvContent.visibility = View.GONE
        if (objType == ObjTypeEnum.New.type) {
            // Strip line breaks from the preview; keep the original text if nothing would be left
            var content = news.content
            var s = ""
            if (content != null) {
                // The alternatives are tried left to right, so "\r\n" is removed as one match
                // rather than two.
                val matcher = Pattern.compile("\r\n|\r|\n|\n\r").matcher(content)
                // For example, "a\nb" becomes "ab"; "\n" alone becomes empty, so s stays empty and
                // content keeps its original line break.
                if (matcher.find()) {
                    s = matcher.replaceAll("")
                }
                if (s.isNotEmpty()) {
                    content = s
                }
            } else {
                // A null content becomes the empty string, and the check below then leaves the
                // preview hidden.
                content = s
            }
            if (content.isNotEmpty()) {
                binding.tvContent.text = content
                binding.tvContent.visibility = View.VISIBLE
                // Read items use t3 and unread items use t1, the same rule that is applied to the
                // title below.
                if (news.isRead == 1) {
                    binding.tvContent.setTextColor(ContextCompat.getColor(context, R.color.t3))
                } else {
                    binding.tvContent.setTextColor(ContextCompat.getColor(context, R.color.t1))
                }
            }
        } else if (objType == ObjTypeEnum.Post.type) {
            binding.tvContent.visibility = View.GONE
        } else if (objType == ObjTypeEnum.Discuss.type) {
            binding.tvContent.visibility = View.GONE
        }

        val title = binding.newsTitle
        if (news.isRead == 1) {
            title.setTextColor(ContextCompat.getColor(context, R.color.t3))
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.t1))
        }

        // A click on the comment view sends this news to the shared callback as
        // CLICK_NEW_LIST_COMMENT.
        rootBinding.commentView.setup(news) {
            onClickLister(it, news, ListClickEvent.CLICK_NEW_LIST_COMMENT)
        }
    }
}
