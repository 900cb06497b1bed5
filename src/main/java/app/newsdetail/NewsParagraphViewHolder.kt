/*
 * Detail-page row for a related news item, built on BaseNewsHolder. The base receives a paragraph
 * binding over the same root view and lambdas that forward to this holder's two callbacks. bind4
 * runs the base binding first. It then sets a debounced root click that reports DETAIL_CLICK_NEWS
 * and switches between the history-today view and the media label.
 */
package app.newsdetail

import android.content.Context
import android.view.View
import app.feed.ui.BaseNewsHolder
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleSmallBinding
import com.telrenia.android.dailynews.databinding.ItemNewsParagraphBinding

class NewsParagraphViewHolder(
    val context: Context,
    val binding: ItemNewsDetailStyleSmallBinding,
    val onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    val onFailLoadImage: Function3<View, Any, ListClickEvent, Unit>,
) : BaseNewsHolder(
    context,
    ItemNewsParagraphBinding.bind(binding.root),
    { view, news, event -> onClickLister.invoke(view, news, event) },
    { view, news, event -> onFailLoadImage.invoke(view, news, event) }

) {

    override fun bind4(news: News) {
        super.bind4(news)
        binding.root.setDebouncedClickListener {
            onClickLister.invoke(
                it,
                news,
                ListClickEvent.DETAIL_CLICK_NEWS
            )
        }
        // For "historyToday" items the media label becomes INVISIBLE, so it keeps its layout space
        // while hidden. Other types remove the history view with GONE, so it takes no space.
        if (news.type == "historyToday") {
            binding.historyTodayView.visibility = View.VISIBLE
            binding.historyTodayView.setNewsInfo(news)
            binding.tvSmallMedia.visibility = View.INVISIBLE
        } else {
            binding.historyTodayView.visibility = View.GONE
            binding.tvSmallMedia.visibility = View.VISIBLE
        }
    }
}
