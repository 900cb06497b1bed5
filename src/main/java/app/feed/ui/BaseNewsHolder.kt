package app.feed.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemNewsParagraphBinding
import com.telrenia.android.localnews.model.News
import kotlin.jvm.functions.Function3

/** A small news row: its title; a tap hands the news on as DETAIL_CLICK_NEWS. */
open class BaseNewsHolder(
    context: Context,
    private val paragraphBinding: ItemNewsParagraphBinding,
    private val newsClick: Function3<View, Any, ListClickEvent?, Unit>,
    @Suppress("UNUSED_PARAMETER") imageFailure: Function3<View, Any, ListClickEvent?, Unit>,
) : RecyclerView.ViewHolder(paragraphBinding.root) {
    var news: News? = null

    open fun bind4(news: News) {
        this.news = news
        paragraphBinding.newsTitle.text = news.showTitle
        paragraphBinding.root.setOnClickListener { newsClick.invoke(it, news, ListClickEvent.DETAIL_CLICK_NEWS) }
    }
}
