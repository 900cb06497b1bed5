package app.newsdetail

import android.content.Context
import android.text.SpannableString
import android.view.View
import app.feed.ui.NewsItemViewHolder
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleCompactBinding
import com.telrenia.android.dailynews.databinding.NewsItemBinding

class NewsDetailViewHolder(
    private val context: Context,
    private val binding: ItemNewsDetailStyleCompactBinding,
    private val onClickLister: (View, Any, ListClickEvent) -> Unit,
    private val onFailLoadImage: (View, Any, ListClickEvent) -> Unit,
) :
    NewsItemViewHolder(context, NewsItemBinding.bind(binding.root), onClickLister, onFailLoadImage) {


    override fun bind(news: News, sourceName: String?, sourceType: String?) {
        // The detail settings below are applied after super.bind, so they take effect over
        // anything it set on the same views.
        super.bind(news, sourceName, sourceType)
        binding.newsInfoView.inDetail = true
        // A tap on the whole item is reported as DETAIL_CLICK_NEWS.
        binding.root.setDebouncedClickListener {
            onClickLister(
                it,
                news,
                ListClickEvent.DETAIL_CLICK_NEWS
            )
        }
        // tvContent always stays hidden. Content shows through newsContent, which is hidden for
        // discussion posts.
        binding.tvContent.visibility = View.GONE
        binding.newsContent.setOriginalText(SpannableString(news.content))
        binding.newsContent.visibility = if (news.isNewsPostDiscuss()) View.GONE else View.VISIBLE
        // Only the "historyToday" type shows the history view. It is hidden otherwise because
        // holders are reused.
        if (news.type == "historyToday") {
            binding.historyTodayView.visibility = View.VISIBLE
            binding.historyTodayView.setNewsInfo(news)
        } else {
            binding.historyTodayView.visibility = View.GONE
        }


    }
}
