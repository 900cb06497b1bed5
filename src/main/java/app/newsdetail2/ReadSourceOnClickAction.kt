/*
 * Click handler that records the launch for the news item, then calls the optional callback with
 * true, leaving the source view visible.
 */
package app.newsdetail2

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.news.detail.ReadSourceView

class ReadSourceOnClickAction(private val view: ReadSourceView, private val news: News,
                              private val onClick: ((
                              Boolean)->Unit)?) : (View) -> Unit {

    override fun invoke(v: View) {
        ReadSourceView.launchRecord(view, news)
        onClick?.invoke(true)
    }
}
