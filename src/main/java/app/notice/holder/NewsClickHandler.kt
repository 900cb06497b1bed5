/*
 * A click callback that first marks the notice read, then reports the click to the holder's
 * listener as NEWS.
 */
package app.notice.holder

import android.view.View
import app.feed.NoticeAdapter
import com.telrenia.android.localnews.model.Notice

class NewsClickHandler(private val holder: NoticeHolder, private val notice: Notice) :
    (View) -> Unit {


    override fun invoke(v: View) {
        NoticeHolder.markNoticeRead(holder, notice)
        holder.onClickLister(v, notice, NoticeAdapter.NoticeClickType.NEWS)
    }
}
