/*
 * Handles the delete result from the favorites menu dialog and the completion of a partial-load
 * bid. On a delete result it cancels the previous pending job and removes the chosen news from the
 * shown list. It then shows the revoke popup and starts a new job on the main thread, keeping its
 * handle on the fragment so the next result can cancel it. On bid completion it either ends the
 * partial load or starts loading local ads.
 */
package app.callbacks2

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.model.NewsModel
import app.dialog.FavorNewsMenuDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.news.util.NewsCoroutines
import bidding.BidManager
import com.telrenia.android.dailynews.databinding.FavorNewsBinding
import feed.BidFeedLoader
import feed.LocalLoadTask
import listeners.ActivityCallbacks.ResultCallback
import threads.WorkerThreads
import ui.favor.FavorActionRevokePopup
import ui.favor.FavorNewsFragment

class FavorDialogListener(
    private val owner: Any?,
    private val activity: Any?,
    private val kind: Int
) :
    ResultCallback, FragmentResultListener, BidManager.BidListener {

    override fun onFragmentResult(requestCode: String, bundle: Bundle) {
        val u = owner as FavorNewsFragment
        val v = activity as FragmentActivity
        // Only results under the favor dialog news key are handled; any other key returns at once.
        if (requestCode.hashCode() != -1178735175 || requestCode != "favor_dialog_request_news_key") {
            return
        }
        val news = FavorNewsMenuDialog.pendingDeleteNews
        val currentJob = u.pendingJob

        if (currentJob != null && currentJob.isActive) {
            currentJob.cancel(null)
        }

        u.favorSelectedNews(null)
        u.pendingNews = news
        val adapter = u.adapter
        val items = adapter?.a?.f

        // Keeps only small common items and drops the one whose news id matches the pending
        // delete. With small items A and B, item C of another type, and B pending, the result is
        // [A]; with no pending news, every small item stays.
        val newsItems = ArrayList<NewsModel>()
        if (items != null) {
            for (model in items as Iterable<NewsModel?>) {
                if (model != null) {
                    if (model is NewsModel.CommonSmallItem &&
                        !(news != null &&
                            model.getNews()
                                .getNewsId() == news.getNewsId())
                    ) {
                        newsItems.add(model)
                    }
                }
            }
        }
        val adapterUpdate = u.adapter
        if (adapterUpdate != null) {
            adapterUpdate.d(newsItems)
        }
        // The popup is created once and then reused, with a callback bound to this fragment.
        if (u.revokePopup == null) {
            val popup = FavorActionRevokePopup(u.requireActivity())
            popup.setCallback(FavorNewsFragment.FavorActionCallback(u))
            u.revokePopup = popup
        }
        u.getViewModel().newsList.postValue(newsItems)

        // Without a binding the popup is not shown, but the list update and the job below still
        // run.
        val binding = u.binding as FavorNewsBinding?
        if (binding != null) {
            u.revokePopup?.showAsDropDown(binding.rootView)
        }

        val lifecycleScope = v.lifecycleScope
        val dispatcher = Dispatchers.Main
        val exceptionHandler = NewsCoroutines.exceptionHandler
        val coroutineContext = dispatcher.plus(exceptionHandler)
        // Runs on the main thread with the shared exception handler; the job is kept so the next
        // result can cancel it.
        val job: Job = lifecycleScope.launch(
            coroutineContext,
            block = FavorNewsFragment.ClearFavorJobCoroutine(u, null)
        )
        u.pendingJob = job
        // Clears any result still stored under this key so it is not delivered again.
        v.supportFragmentManager.clearFragmentResult("favor_dialog_request_news_key")
    }

    override fun onBidComplete(list: List<*>) {
        val u = owner as BidFeedLoader
        val v = activity as Context
        androidx.activity.h_2.b(StringBuilder().append("["), u.name, "] 局部加载，bid完成", "algorithm")
        val isEmpty = u.localAds.isEmpty()
        // An empty local ad list ends the partial load with flags true and false and leaves the
        // load time unchanged.
        if (isEmpty) {
            androidx.activity.h_2.b(
                android.support.v4.media.b_2.a("["),
                u.name,
                "] 局部加载，bid完成，加载列表为空",
                "algorithm"
            )
            u.finishLocalLoad(true, false)
        } else {
            u.lastLoadTime = System.currentTimeMillis()
            // Off the main thread the load runs directly; on it, the load is handed to a worker.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                u.loadLocal(v)
            } else {
                WorkerThreads.execute(LocalLoadTask(u, v))
            }
        }
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> (p1 as AnalyticsEventListener).onTracksChanged()
            else -> (p1 as AnalyticsEventListener).onPlayerReleased()
        }
    }
}
