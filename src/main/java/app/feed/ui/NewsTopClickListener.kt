/*
 * Reports a top news click by passing the view and the stored news to the holder's onClickLister
 * with CLICK_FORYOU_TOP.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

internal class NewsTopClickListener(
    private val owner: ImageLoadViewHolder,
    private val news: News
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.onClickLister(v, news, ListClickEvent.CLICK_FORYOU_TOP)
    }
}
