/*
 * Forwards a click on the top news block to the holder's onClickLister as CLICK_FORYOU_TOP, along
 * with the news.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

internal class NewsDetailClickListener(
    private val owner: ImageLoadViewHolder,
    private val news: News
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.onClickLister(v, news, ListClickEvent.CLICK_FORYOU_TOP)
    }
}
