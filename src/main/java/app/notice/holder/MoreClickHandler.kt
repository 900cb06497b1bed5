/*
 * Forwards a click to the holder's listener as a MORE click, without marking the notice read.
 */
package app.notice.holder

import android.view.View
import app.feed.NoticeAdapter
import com.telrenia.android.localnews.model.Notice

class MoreClickHandler(private val holder: NoticeHolder, private val notice: Notice) :
    (View) -> Unit {

    override fun invoke(v: View) {
        holder.onClickLister(v, notice, NoticeAdapter.NoticeClickType.MORE)
    }
}
