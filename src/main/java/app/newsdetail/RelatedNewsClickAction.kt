/*
 * Click handler for a related-news card. It logs Related_News_Click, then hands the clicked view
 * and news to the card holder's click callback with the CLICK_RELATE_NEWS event.
 */
package app.newsdetail

import android.view.View
import app.news.util.Analytics
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import kotlin.jvm.functions.Function1

class RelatedNewsClickAction(
    private val holder: NewsCardViewHolder,
    private val news: News
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        Analytics.tracker.logEvent("Related_News_Click")
        holder.onClickLister.invoke(
            it,
            news,
            ListClickEvent.CLICK_RELATE_NEWS
        )
    }
}
