/*
 * A click callback that first marks the notice read through NoticeHolder, then passes the click on
 * as a NOTICE click.
 */
package app.notice.holder

import android.view.View
import app.feed.NoticeAdapter
import com.telrenia.android.localnews.model.Notice

class NoticeClickHandler(
    private val holder: NoticeHolder,
    private val notice: Notice
) : (View) -> Unit {

    override fun invoke(v: View) {
        NoticeHolder.markNoticeRead(holder, notice)
        holder.onClickLister(v, notice, NoticeAdapter.NoticeClickType.NOTICE)
    }
}
