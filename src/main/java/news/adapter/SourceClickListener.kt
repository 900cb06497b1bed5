/*
 * Forwards the clicked view and its news item to the holder's callback as CLICK_SOURCE, changing
 * no state.
 */
package news.adapter

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

class SourceClickListener(
    private val owner: NewsViewHolder,
    private val news: News
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        owner.onClickLister.invoke(v, news, ListClickEvent.CLICK_SOURCE)
    }
}
