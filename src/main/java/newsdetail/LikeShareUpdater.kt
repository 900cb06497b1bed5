/*
 * Applies a like/share event to the detail fragment. It copies the event's counts onto the
 * fragment's own news and onto matching recommended items. Each changed recommended row gets a
 * payload notification, so only that row rebinds.
 */
package newsdetail

import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import androidx.viewbinding.ViewBinding

class LikeShareUpdater(private val detailFragment: NewsDetailFragment<ViewBinding>) : Function1<LikeShareEvent, Unit> {

    override fun invoke(likeShareEvent: LikeShareEvent)  {
        // Events raised by this view itself skip the fragment's own news, but the recommended list
        // below is still refreshed for every event.
        if (!likeShareEvent.isFromViewSelf()) {
            detailFragment.news?.let {
                // The counts go into the show fields, and the liked flag of the fragment's news is
                // left as is.
                it.showShareCount = likeShareEvent.news.shareCount
                it.showLikeCount = likeShareEvent.news.likeCount
                it.readCount = likeShareEvent.news.readCount
                // The last paragraph receives the event's news object, not the fragment's updated
                // copy.
                detailFragment.updateLastParagraphNews(likeShareEvent.news)
            }
        }

        // Refresh the counts of recommended news items that show the same news
        detailFragment.adapter?.currentList?.let { items ->
            items.mapIndexed { index, item ->
                when (item) {
                    is ParagraphModel.RecommendCommonNews -> if (likeShareEvent.news.newsId == item.news.newsId) {
                        // The item's news is mutated in place, so the list itself is unchanged and
                        // only the notify call below makes the row redraw.
                        item.news.let { news ->
                            news.shareCount = likeShareEvent.news.shareCount
                            news.isLiked = likeShareEvent.news.isLiked
                            news.likeCount = likeShareEvent.news.likeCount
                            news.readCount = likeShareEvent.news.readCount
                        }
                        // The index comes from mapIndexed over currentList, so it matches the
                        // adapter position. The "commentUpdate" payload requests a partial rebind.
                        detailFragment.adapter?.notifyItemChanged(index, "commentUpdate")
                    }
                    is ParagraphModel.RecommendHotCommentNews -> if (likeShareEvent.news.newsId == item.news.newsId) {
                        // Hot comment items get the same four fields and the same payload
                        // notification as common recommended items.
                        item.news.let { news ->
                            news.shareCount = likeShareEvent.news.shareCount
                            news.isLiked = likeShareEvent.news.isLiked
                            news.likeCount = likeShareEvent.news.likeCount
                            news.readCount = likeShareEvent.news.readCount
                        }
                        detailFragment.adapter?.notifyItemChanged(index, "commentUpdate")
                    }
                    else -> {}
                }
            }
        }
    }
}
