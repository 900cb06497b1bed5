/*
 * Forwards a click to the NewsHotCommentView's clickCallback, if one is set, passing along the
 * clicked view.
 */
package app.ui.common

import android.view.View
import com.telrenia.android.localnews.widget.NewsHotCommentView

class HotCommentClickForwarder(private val view: NewsHotCommentView) : (View) -> Unit {
    override fun invoke(clickView: View) {
        view.clickCallback?.invoke(clickView)
    }
}
