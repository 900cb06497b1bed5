/*
 * Acts as a view click callback that builds an HtmlLinkClickEvent from this news's id and the
 * holder's link URL, which is read at click time rather than at construction, then posts the event
 * sticky under its class name.
 */
package app.newsdetail

import android.view.View
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkEnum
import com.telrenia.android.localnews.model.News

class HtmlLinkClickHandler(
    private val holder: NewsDetailViewHolder2,
    private val news: News
) : (View) -> Unit {
    override fun invoke(p1: View) {
        HtmlLinkClickEvent(
            holder.linkUrl, news.newsId, HtmlLinkEnum.HtmlLink
        ).run {
            // If ViewModelHolder yields no EventBusViewModel, the event is dropped without notice.
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.postSticky(false, HtmlLinkClickEvent::class.java.name, this)
        }
    }
}
