/*
 * Bottom-sheet menu for a saved news item, offering share and delete; the caller sets news before
 * showing it. Share logs analytics and a share event, then opens sharing. Delete stores the item
 * in the shared companion slot, reports an unfavorite event and signals the host through one of
 * two fragment-result keys before dismissing.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.setFragmentResult
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.news.util.shareNews
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.dailynews.databinding.FavorMenuBinding

class FavorNewsMenuDialog : BaseBottomDialogFragment<FavorMenuBinding>() {
    var news: News? = null

    companion object {
        /**
         * Shared across instances; the delete result bundle carries nothing, so whoever handles
         * the fragment result must read the item from here.
         */
        var pendingDeleteNews: News? = null
    }

    override fun createBinding(): FavorMenuBinding =
        FavorMenuBinding.inflate(LayoutInflater.from(context), null, false)

    override fun initViews() = Unit

    override fun initListeners() {
        binding?.apply {
            root.setDebouncedClickListener { dismissDialog() }
            // An empty listener still makes the content area clickable, so taps inside it are
            // consumed instead of reaching the root's dismiss.
            rateLayout.setDebouncedClickListener { }
            menuShare.setDebouncedClickListener {
                Analytics.logEvent("Me_Collection_Share_Click")
                news?.run {
                    Analytics.logEventWithParams("Share_Click", "Loction", "Me_Collection", "NewsID", newsId.toString(), "KeyWord", reportKeyword)
                    NewsEvent.onNewsEvent(this, NewsInterActiveEnum.ActionShare)
                }
                shareNews(requireContext(), news)
                dismissDialog()
            }
            menuDelete.setDebouncedClickListener {
                Analytics.logEvent("Me_Collection_Delete_Click")
                val result = Bundle()
                pendingDeleteNews = news
                NewsEvent.onNewsEvent(pendingDeleteNews, NewsInterActiveEnum.ActionNotFavorites)
                // With news null no result is sent; isShortVideo null or false picks the news key.
                news?.let { n ->
                    if (n.isShortVideo == true) {
                        setFragmentResult("favor_dialog_request_key", result)
                    } else {
                        setFragmentResult("favor_dialog_request_news_key", result)
                    }
                }
                dismissDialog()
            }
        }
    }
}
