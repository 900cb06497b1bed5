/*
 * Forwards a like change from the like and share view to the holder's click listener, passing the
 * news tagged as a detail view like change.
 */
package app.newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.LikeShareView
import app.newslist.ListClickEvent

class LikeShareHandler(
    private val holder: NewsLastParagraphViewHolder
) : LikeShareView.LikeShareListener {
    override fun onLikeChanged(news: News) {
        holder.clickListener.invoke(
            holder.binding.likeShareView, news, ListClickEvent.DETAIL_VIEW_CHANGE_LIKE
        )
    }
}
