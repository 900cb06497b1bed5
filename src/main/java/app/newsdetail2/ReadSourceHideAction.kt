/*
 * Click handler that calls the optional callback with true, records the launch for the news item,
 * then hides the source view.
 */
package app.newsdetail2

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.news.detail.ReadSourceView

class ReadSourceHideAction(private val onClick: ((Boolean) -> Unit)?, private val view: ReadSourceView, private val news: News) : (View) -> Unit {
    override fun invoke(v: View) {
        onClick?.invoke(true)
        ReadSourceView.launchRecord(view, news)
        view.visibility = View.GONE
    }
}
