/*
 * Reuses NewsViewHolder2's list-item binding on the detail page by binding NewsItemViewBinding
 * onto the root of the detail-style layout. bindNews lets the parent bind first, then adds the
 * detail-only parts: the content text, a row click and a history-today block.
 */
package app.newsdetail

import android.content.Context
import android.text.SpannableString
import android.view.View
import app.feed.ui.NewsViewHolder2
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleBinding
import com.telrenia.android.dailynews.databinding.NewsItemViewBinding

class NewsItemViewHolder(
    context: Context,
    binding: ItemNewsDetailStyleBinding,
    onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    onFailLoadImage: Function3<View, Any, ListClickEvent, Unit>
) :
    NewsViewHolder2(
        context,
        NewsItemViewBinding.bind(binding.root), onClickLister, onFailLoadImage
    ) {

    val detailContext: Context = context
    val detailBinding: ItemNewsDetailStyleBinding = binding
    val newsClickListener: Function3<View, Any, ListClickEvent, Unit> = onClickLister
    val failLoadImageListener: Function3<View, Any, ListClickEvent, Unit> = onFailLoadImage

    override fun bindNews(news: News, fromPage: String?, categoryName: String?) {
        super.bindNews(news, fromPage, categoryName)
        // Set after super.bindNews, so this value replaces any hasImage the parent set.
        detailBinding.contentView.hasImage = true
        // The whole row sends the news as DETAIL_CLICK_NEWS, the same event NewsClickAction uses.
        detailBinding.root.setDebouncedClickListener {
            news.newsId
            newsClickListener.invoke(it, news, ListClickEvent.DETAIL_CLICK_NEWS)
        }
        detailBinding.newsContent.setOriginalText(SpannableString(news.content))
        // Only the exact type "historyToday" shows the block; the else branch hides it so a
        // recycled holder does not keep it from an earlier item.
        if (news.type == "historyToday") {
            detailBinding.historyTodayView.visibility = View.VISIBLE
            detailBinding.historyTodayView.setNewsInfo(news)
        } else {
            detailBinding.historyTodayView.visibility = View.GONE
        }
    }
}
