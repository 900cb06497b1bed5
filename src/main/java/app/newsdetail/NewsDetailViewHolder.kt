/*
 * Shows a news item in the compact detail style by reusing the feed news view holder on the same
 * root view. bind runs the parent's bind first, reports root clicks as DETAIL_CLICK_NEWS, hides
 * the short text, and shows the full content unless the item is a post discussion. It shows the
 * history-today block only for that news type.
 */
package app.newsdetail

import android.content.Context
import android.text.SpannableString
import android.view.View
import app.feed.ui.NewsViewHolder as NewsItemViewHolder
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleCompactBinding
import com.telrenia.android.dailynews.databinding.NewsItemBinding

class NewsDetailViewHolder(
    context: Context,
    private val compactBinding: ItemNewsDetailStyleCompactBinding,
    onClickLister: (View, Any, ListClickEvent) -> Unit,
    onFailLoadImage: (View, Any, ListClickEvent) -> Unit,
) :
    NewsItemViewHolder(context, NewsItemBinding.bind(compactBinding.root), onClickLister, onFailLoadImage) {


    override fun bind(news: News, sourceName: String?, sourceType: String?) {
        super.bind(news, sourceName, sourceType)
        // Runs after super.bind, so these settings are applied on top of whatever the parent set
        // on the shared views.
        compactBinding.newsInfoView.inDetail = true
        compactBinding.root.setDebouncedClickListener {
            onClickLister(
                it,
                news,
                ListClickEvent.DETAIL_CLICK_NEWS
            )
        }
        compactBinding.tvContent.visibility = View.GONE
        compactBinding.newsContent.setOriginalText(SpannableString(news.content))
        compactBinding.newsContent.visibility = if (news.isNewsPostDiscuss()) View.GONE else View.VISIBLE
        // Visibility is set in both branches because a recycled holder would otherwise keep the
        // block from a previous item.
        if (news.type == "historyToday") {
            compactBinding.historyTodayView.visibility = View.VISIBLE
            compactBinding.historyTodayView.setNewsInfo(news)
        } else {
            compactBinding.historyTodayView.visibility = View.GONE
        }


    }
}
