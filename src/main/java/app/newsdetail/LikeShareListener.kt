/*
 * Turns a like toggle from the LikeShareView into the detail holder's click callback, with the
 * like-share view as source and the DETAIL_VIEW_CHANGE_LIKE event.
 */
package app.newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.LikeShareView
import app.newslist.ListClickEvent

class LikeShareListener(private val viewHolder: NewsDetailHolder) : LikeShareView.LikeShareListener {
    override fun onLikeChanged(news: News) {
        viewHolder.onClickLister.invoke(
            viewHolder.binding.likeShareView,
            news,
            ListClickEvent.DETAIL_VIEW_CHANGE_LIKE
        )
    }
}
