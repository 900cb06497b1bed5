/*
 * Handles a click on a news row. It reports CLICK_NEW to the holder's callback while isRead still
 * has its old value, then sets isRead to 1 and rebinds, so the title dims.
 */
package news.adapter

import android.view.View
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News

class ReadClickListener(
    private val owner: NewsViewHolder,
    private val news: News,
    private val fromList: Boolean
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        owner.onClickLister.invoke(v, news, ListClickEvent.CLICK_NEW)
        news.isRead = 1
        owner.bind(news, fromList)
    }
}
