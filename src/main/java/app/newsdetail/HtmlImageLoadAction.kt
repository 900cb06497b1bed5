/*
 * Reacts to an HTML image load event by calling the host's refreshContent(false), but only while
 * the activity is not finishing and the web page has loaded.
 */
package app.newsdetail

import com.telrenia.android.localnews.core.eventbus.HtmlImageLoadEvent

class HtmlImageLoadAction(
    private val host: NewsHtmlViewHolder
) : Function1<HtmlImageLoadEvent, Unit> {
    override fun invoke(it: HtmlImageLoadEvent) {
        if (!host.context.isFinishing && host.webLoaded.get()) {
            host.refreshContent(false)
        } else {
            host.context.isFinishing
            host.webLoaded.get()
        }
    }
}
