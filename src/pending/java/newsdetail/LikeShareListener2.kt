/*
 * Forwards news updates from the like/share view to the activity's detail fragment, if one exists.
 */
package newsdetail

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.widget.LikeShareView

private class LikeShareListener2(private val activity: NewsDetailActivity) : LikeShareView.Callback {
    override fun onNewsUpdated(news: News) {
        activity.detailFragment?.updateNews(news)
    }
}
