/*
 * On click it calls setRead(1) first, so bindNewsState redraws from the updated news, then reports
 * CLICK_NEW with the clicked view.
 */
package app.feed.ui

import android.view.View
import com.telrenia.android.localnews.model.News
import app.newslist.ListClickEvent

class NewsClickListener3(
    private val news: News,
    private val adapter: NewsViewHolder2
) : View.OnClickListener {
    override fun onClick(v: View) {
        news.apply {
            setRead(1)
            adapter.bindNewsState(this)
            adapter.onClickLister(v, this, ListClickEvent.CLICK_NEW)
        }
    }
}
