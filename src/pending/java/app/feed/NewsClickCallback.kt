/*
 * Wraps a ContentViewHolder as a (View) -> Unit callback that reports a click on its content as
 * ClickType.NEWS.
 */
package app.feed

import android.view.View
import com.telrenia.android.localnews.network.rsp.UserContent

class NewsClickCallback(
    private val listener: UserContentAdapter.ContentViewHolder,
    private val content: UserContent,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        listener.onItemClick(view, content, UserContentAdapter.ClickType.NEWS)
    }
}
