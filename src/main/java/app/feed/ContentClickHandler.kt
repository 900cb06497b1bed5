/*
 * Click callback that reports the held content to its holder's listener as a CONTENT click.
 */
package app.feed

import android.view.View
import com.telrenia.android.localnews.network.rsp.UserContent

class ContentClickHandler(val holder: UserContentAdapter.UserContentViewHolder, val content: UserContent) : Function1<View, Unit> {
    override fun invoke(it: View) {
        holder.onClickLister.invoke(it, content, UserContentAdapter.ClickType.CONTENT)
    }
}
