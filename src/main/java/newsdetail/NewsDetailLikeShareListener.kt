/*
 * Relays like changes from a LikeShareView to the activity's current detail fragment.
 */
package newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.widget.LikeShareView

internal class NewsDetailLikeShareListener(
    private val activity: NewsDetailActivity
) : LikeShareView.LikeShareListener {
    override fun onLikeChanged(news: News) {
        // If no fragment is current, the change is dropped.
        activity.currentFragment?.updateLastParagraphNews(news)
    }
}
