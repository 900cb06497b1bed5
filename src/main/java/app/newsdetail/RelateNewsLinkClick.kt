/*
 * Click handler for a related-news link. It logs NewsList_RelatedNews_Click, then starts
 * RelateNewsActivity for this news item's id, using the title view's context.
 */
package app.newsdetail

import android.view.View
import android.widget.TextView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.relate.RelateNewsActivity
import app.news.util.Analytics
import kotlin.jvm.functions.Function1

class RelateNewsLinkClick(
    private val titleView: TextView,
    private val news: News
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        Analytics.tracker.logEvent("NewsList_RelatedNews_Click")
        RelateNewsActivity.start(titleView.context, news.newsId)
    }
}
