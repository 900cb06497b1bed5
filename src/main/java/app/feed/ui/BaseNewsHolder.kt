package app.feed.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.loadNewsImage
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemNewsParagraphBinding
import com.telrenia.android.localnews.model.News

/**
 * A news row of the small style: the title beside a small cover, the media under it. A tap opens
 * the news (CLICK_NEW); read news are dimmed.
 */
open class BaseNewsHolder(
    val baseContext: Context,
    val smallBinding: ItemNewsParagraphBinding,
    val newsClick: (View, Any, ListClickEvent) -> Unit,
    val imageFail: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(smallBinding.root) {
    var news: News? = null

    open fun bind4(news: News) {
        this.news = news
        smallBinding.newsTitle.text = news.showTitle
        smallBinding.newsTitle.tag = news.id
        smallBinding.tvSmallMediaName.text = news.mediaName
        if (news.hasCover()) {
            smallBinding.newsImageSmall.visibility = View.VISIBLE
            loadNewsImage(smallBinding.newsImageSmall, null, null, news, imageFail)
        } else {
            smallBinding.newsImageSmall.visibility = View.GONE
        }
        update(news)
        smallBinding.root.setOnClickListener { newsClick(it, news, ListClickEvent.CLICK_NEW) }
    }

    /** The parts that change while the row is shown: the type icon and the read state. */
    fun update(news: News) {
        when {
            news.isVideoNews -> smallBinding.ivSmallType.setImageResource(R.drawable.icon_video)
            news.isVoiceNews -> smallBinding.ivSmallType.setImageResource(R.drawable.ic_audio_frequency_list)
        }
        smallBinding.ivSmallType.visibility = if (news.isVideoNews || news.isVoiceNews) View.VISIBLE else View.GONE
        val color = if (news.isRead() == 1) R.color.t3 else R.color.t1
        smallBinding.newsTitle.setTextColor(ContextCompat.getColor(baseContext, color))
    }

    fun onRecycled() {
        try {
            Glide.with(smallBinding.newsImageSmall).clear(smallBinding.newsImageSmall)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
