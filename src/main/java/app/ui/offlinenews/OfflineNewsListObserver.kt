/*
 * Renders each offline news update into the offline screen's list. It does nothing until both a
 * value and the activity's adapter exist. It then stops the refresh spinner and either shows an
 * empty state with the no-wifi text, or shows the list and delete button and submits the articles
 * with ad items between them.
 */
package app.ui.offlinenews

import android.view.View
import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity

class OfflineNewsListObserver(private val activity: OfflineNewsActivity) : (NewsLiveData?) -> Unit {
    override fun invoke(newsLiveData: NewsLiveData?) {
        if (newsLiveData == null) {
            return
        }
        val newsAdapter = activity.newsAdapter
        if (newsAdapter == null) {
            return
        }
        newsLiveData.news.size
        activity.binding.swipeRefresh.isRefreshing = false
        if (newsLiveData.news.isEmpty()) {
            // An empty list is submitted so stale rows vanish, and the EmptyStateView is created
            // and attached to the root only the first time, then reused.
            activity.newsAdapter?.submitList(arrayListOf())
            activity.loadingView?.let { it.visibility = View.VISIBLE } ?: run {
                activity.loadingView = EmptyStateView(activity).apply {
                    attachTo(activity.binding.root)
                }
            }
            activity.loadingView?.let {
                it.binding.emptyContent.text = it.context.getString(R.string.App_OffLineNews_Nowifi)
            }
            activity.binding.listOfflineNews.visibility = View.GONE
        } else {
            activity.binding.btnDel.visibility = View.VISIBLE
            activity.binding.listOfflineNews.visibility = View.VISIBLE
            activity.loadingView?.let { it.visibility = View.GONE }
            // newModels starts empty on every update, so originSize is 0 and each submit replaces
            // the whole list.
            val newModels = ArrayList<NewsModel>().toMutableList()
            // Loop through newsLiveData.news
            val newsWithAdd = ArrayList<NewsModel>()
            val originSize = newModels.size
            val hadHeader = newModels.getOrNull(0) is NewsModel.HintHeadItem
            // pos counts list slots, ads included. With twelve articles n0..n11 the result is n0
            // n1 n2, Offline_First, n3..n6, followup_1 (pos 9, 9/5 = 1), n7..n10, followup_2 (pos
            // 14), n11, putting ads at indexes 3, 8 and 13. An ad is only inserted ahead of an
            // article, so three or fewer articles get no ad.
            var pos = originSize
            // An ad goes at position 3, then another after every further five entries
            for (news in newsLiveData.news) {
                if (pos == 3) {
                    newsWithAdd.add(NewsModel.AdItem("Offline_First"))
                    pos++
                }
                if (pos > 3 && (pos - 3) % 5 == 0) {
                    pos++
                    val followUtmPostion = pos / 5
                    newsWithAdd.add(
                        NewsModel.AdItem(
                            "Offline_First_followup_$followUtmPostion"
                        )
                    )
                }
                newsWithAdd.add(news)
                pos++
            }
            newModels.addAll(originSize, newsWithAdd)
            activity.newsAdapter?.submitList(newModels)
        }
    }
}
